// Stand-in for the ads SDK: the listener the settings manager hands its service side.
package com.google.android.gms.internal.ads;

public class rt {
    public rt(st manager) {
    }
}
