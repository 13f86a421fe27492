// Stand-in for the ads SDK: the error handed to a load callback.
package e.c.b.a.a;

public class m extends a {
    public m(String message) {
        super(message);
    }
}
