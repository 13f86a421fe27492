// Stand-in for the ads SDK: the mediation adapter factory.
package e.c.b.a.e.a;

public class i50 {
}
