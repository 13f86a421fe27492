/*
 * Checks the Binder proxy of the custom-tabs service interface against a local Binder that plays
 * the remote side. The proxy must write the interface token, send each method as its own
 * transaction code with its argument, then read back an exception marker and an int. The recorded
 * list proves that warmup travels as code 2 with its long and newSession as code 3 with the
 * callback's binder. The replies 1 and 0 must come back as true and false.
 */
package app.customtabs;

import static org.junit.Assert.*;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.support.customtabs.ICustomTabsCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ICustomTabsServiceTest {

    @Test
    public void proxySendsWarmupAndNewSessionAndReturnsTheRemoteAnswer() throws Exception {
        List<Object> calls = new ArrayList<>();
        // The remote service: checks the token, keeps each code and argument, answers 2 true, 3 false.
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("android.support.customtabs.ICustomTabsService");
                calls.add(code);
                // Code 2 carries a long and code 3 a strong binder; the reads must match what the
                // proxy writes, or the recorded list would differ.
                calls.add(code == 2 ? (Object) data.readLong() : data.readStrongBinder());
                reply.writeNoException();
                reply.writeInt(code == 2 ? 1 : 0);
                return true;
            }
        };
        // The callback's methods do nothing; only its identity matters, since within one process
        // readStrongBinder returns this same Stub object.
        ICustomTabsCallback.Stub callback = new ICustomTabsCallback.Stub() {
            public void onNavigationEvent(int e, Bundle b) {}
            public void extraCallback(String s, Bundle b) {}
            public void onMessageChannelReady(Bundle b) {}
            public void onPostMessage(String s, Bundle b) {}
            public void onRelationshipValidationResult(int r, Uri u, boolean ok, Bundle b) {}
        };
        ICustomTabsService service = new ICustomTabsService.Stub.Proxy(remote);

        assertTrue(service.warmup(7L));
        assertFalse(service.newSession(callback));
        assertEquals(List.of(2, 7L, 3, callback), calls);
    }
}
