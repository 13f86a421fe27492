// Stand-in for the ads SDK: the error handed to a full-screen callback.
package com.google.android.gms.ads;

public class AdError {
    public final String message;

    public AdError(String message) {
        this.message = message;
    }
}
