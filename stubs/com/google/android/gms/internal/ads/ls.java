// Stand-in for the ads SDK: the settings manager's service side; every call does nothing.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

import com.google.android.gms.dynamic.ObjectWrapper;

public class ls {
    public void k2(rt listener) throws RemoteException {
    }

    public void B3(i50 adapterFactory) throws RemoteException {
    }

    public void b() throws RemoteException {
    }

    public void X1(String appId, ObjectWrapper<?> wrapper) throws RemoteException {
    }
}
