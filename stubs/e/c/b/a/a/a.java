// Stand-in for the ads SDK: the error handed to a full-screen callback.
package e.c.b.a.a;

public class a {
    public final String message;

    public a(String message) {
        this.message = message;
    }
}
