// Stand-in for the ads SDK: the full-screen content callback (dismissed, failed to show, shown).
package e.c.b.a.a;

public abstract class l {
    public void a() {
    }

    public void b(a adError) {
    }

    public void c() {
    }
}
