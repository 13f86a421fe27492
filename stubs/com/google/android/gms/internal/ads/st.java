// Stand-in for the ads SDK: the settings manager that runs initialization.
package com.google.android.gms.internal.ads;

import android.content.Context;

import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;

public class st {
    private static st instance;

    public final ArrayList<OnInitializationCompleteListener> listeners = new ArrayList<>();
    public final Object lock = new Object();
    public ls c;
    public boolean isInitializing;
    public boolean isInitialized;
    public RequestConfiguration requestConfiguration;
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
