// Stand-in for the ads SDK: the settings manager that runs initialization.
package com.google.android.gms.internal.ads;

import android.content.Context;

import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;

public class st {
    private static st instance;

    public final ArrayList<OnInitializationCompleteListener> a_3 = new ArrayList<>();
    public final Object b = new Object();
    public ls c;
    public boolean d_4;
    public boolean e_3;
    public RequestConfiguration f;
    public InitializationStatus g;

    public static synchronized st a() {
        if (instance == null) {
            instance = new st();
        }
        return instance;
    }

    public String b() {
        return "stand-in";
    }

    public InitializationStatus c() {
        return g;
    }

    public void d(Context context) {
        if (c == null) {
            c = new ls();
        }
    }
}
