// Stand-in for the ads SDK: the initialization status of a session without full initialization.
package e.c.b.a.e.a;

import e.c.b.a.a.x.b;

public class qt implements b {
    public qt(st manager) {
    }
}
