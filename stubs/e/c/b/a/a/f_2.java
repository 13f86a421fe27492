// Stand-in for the ads SDK: an ad request and its builder.
package e.c.b.a.a;

public class f_2 {
    public f_2(a builder) {
    }

    public static class a {
    }
}
