// Stand-in for the ads SDK: the settings manager's service side; every call does nothing.
package com.google.android.gms.internal.ads;

import com.google.android.gms.dynamic.ObjectWrapper;

public class ls {
    public void k2(rt listener) {
    }

    public void B3(i50 adapterFactory) {
    }

    public void b() {
    }

    public void X1(String appId, ObjectWrapper<?> wrapper) {
    }
}
