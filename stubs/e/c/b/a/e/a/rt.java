// Stand-in for the ads SDK: the listener the settings manager hands its service side.
package e.c.b.a.e.a;

public class rt {
    public rt(st manager) {
    }
}
