// Stand-in for the ads SDK: the client singleton holding the flag reader.
package com.google.android.gms.internal.ads;

public class br {
    public static final br d = new br();

    public final tu c = new tu();
}
