// Stand-in for the ads SDK: one flag and its value.
package e.c.b.a.e.a;

public class uu<T> {
    public final T a;

    public uu(T value) {
        a = value;
    }
}
