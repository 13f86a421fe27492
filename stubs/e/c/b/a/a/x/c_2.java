// Stand-in for the ads SDK: the initialization-complete listener.
package e.c.b.a.a.x;

public interface c_2 {
    void a(b status);
}
