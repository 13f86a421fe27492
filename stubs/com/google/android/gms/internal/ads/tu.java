// Stand-in for the ads SDK: the flag reader.
package com.google.android.gms.internal.ads;

public class tu {
    public <T> T a(uu<T> flag) {
        return flag.a;
    }
}
