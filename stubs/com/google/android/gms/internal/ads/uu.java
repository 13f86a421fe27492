// Stand-in for the ads SDK: one flag and its value.
package com.google.android.gms.internal.ads;

public class uu<T> {
    public final T a;

    public uu(T value) {
        a = value;
    }
}
