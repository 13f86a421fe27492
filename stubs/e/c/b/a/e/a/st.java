// Stand-in for the ads SDK: the settings manager that runs initialization.
package e.c.b.a.e.a;

import android.content.Context;

import e.c.b.a.a.p;
import e.c.b.a.a.x.b;
import e.c.b.a.a.x.c_2;

import java.util.ArrayList;

public class st {
    private static st instance;

    public final ArrayList<c_2> a_3 = new ArrayList<>();
    public final Object b = new Object();
    public ls c;
    public boolean d_4;
    public boolean e_3;
    public p f;
    public b g;

    public static synchronized st a() {
        if (instance == null) {
            instance = new st();
        }
        return instance;
    }

    public String b() {
        return "stand-in";
    }

    public b c() {
        return g;
    }

    public void d(Context context) {
        if (c == null) {
            c = new ls();
        }
    }
}
