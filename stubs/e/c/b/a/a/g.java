// Stand-in for the ads SDK: a banner size.
package e.c.b.a.a;

public class g {
    public static final g h = new g();
}
