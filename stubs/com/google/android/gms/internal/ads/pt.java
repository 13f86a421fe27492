// Stand-in for the ads SDK: the posted task that reports initialization complete.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class pt implements Runnable {
    private final st manager;
    private final OnInitializationCompleteListener listener;

    public pt(st manager, OnInitializationCompleteListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onInitializationComplete(manager.g);
    }
}
