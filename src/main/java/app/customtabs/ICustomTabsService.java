/*
 * Describes a binder interface for a custom tabs service, with a client-side proxy that turns each
 * call into a binder transaction. A caller wraps a remote IBinder in Proxy and then calls warmup
 * or newSession. Each call writes the interface token and its argument into a parcel and sends it
 * synchronously with its own transaction code. It then rethrows any exception the service reported
 * and reads the boolean result back as an int.
 */
package app.customtabs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.customtabs.ICustomTabsCallback;

public interface ICustomTabsService extends IInterface {

    public boolean newSession(ICustomTabsCallback callback) throws RemoteException;

    public boolean warmup(long flags) throws RemoteException;

    public static abstract class Stub extends Binder implements ICustomTabsService {

        public static final int c = 0;

        public static class Proxy implements ICustomTabsService {
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public boolean warmup(long flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    // The token lets the receiving side check that the parcel was meant for this
                    // interface before it reads the arguments.
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    data.writeLong(flags);
                    // Code 2 selects warmup on the service side; flags 0 makes the call block
                    // until the reply parcel is filled.
                    this.mRemote.transact(2, data, reply, 0);
                    // Rethrows locally any exception the service wrote into the reply, so the int
                    // below is read only after a normal return.
                    reply.readException();
                    result = reply.readInt() != 0;
                    return result;
                } finally {
                    // Both parcels come from a pool, so they are recycled in finally whether the
                    // transaction succeeds or throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean newSession(ICustomTabsCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // The callback must be an ICustomTabsCallback.Stub instance, because it is
                    // cast to one here so it can be written as a binder the service can call back
                    // through.
                    data.writeStrongBinder((ICustomTabsCallback.Stub) callback);
                    // Code 3 selects newSession; as in warmup, a nonzero int in the reply becomes
                    // true.
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
