// Stand-in for the ads SDK: the interstitial load callback (loaded, failed).
package e.c.b.a.a.z;

import e.c.b.a.a.m;

public abstract class b {
    public abstract void b(Object ad);

    public abstract void a(m loadAdError);
}
