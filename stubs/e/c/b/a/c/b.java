// Stand-in for the ads SDK: the object wrapper passed to the settings manager.
package e.c.b.a.c;

public class b<T> {
    public b(T object) {
    }
}
