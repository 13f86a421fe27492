// Stand-in for the ads SDK: the flag reader.
package e.c.b.a.e.a;

public class tu {
    public <T> T a(uu<T> flag) {
        return flag.a;
    }
}
