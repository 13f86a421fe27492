// Stand-in for the ads SDK: the initialization status of a session without full initialization.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.initialization.InitializationStatus;

public class qt implements InitializationStatus {
    public qt(st manager) {
    }
}
