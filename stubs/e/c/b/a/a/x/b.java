// Stand-in for the ads SDK: the initialization status.
package e.c.b.a.a.x;

public interface b {
}
