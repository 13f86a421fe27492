// Stand-in for the ads SDK: the app-open load callback (loaded, failed).
package e.c.b.a.a.w;

import e.c.b.a.a.m;

public abstract class b {
    public abstract void b(a ad);

    public abstract void a(m loadAdError);
}
