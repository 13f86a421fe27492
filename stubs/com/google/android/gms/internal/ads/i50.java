// Stand-in for the ads SDK: the mediation adapter factory.
package com.google.android.gms.internal.ads;

public class i50 {
}
