/*
 * Tests Wi-Fi Direct transfer with a sender and a receiver WiFiDirectActivity in one process. The
 * test plays the radio by feeding P2P broadcasts and connection info to each activity. The
 * receiver, as group owner, runs FileServerTask on a real server socket, and the client reports
 * its address through WiFiClientIPTransferService. FileTransferService then streams the backup
 * over the loopback, and the receiver saves it and opens the restore screen. AsyncTasks run on
 * their own threads and are counted in running, and await polls the main looper until a condition
 * holds. setUp resets the static port, flags, dialog and discovery list, because they outlive each
 * test.
 */
package com.cyvaria.fastbackup.wifidirect;

import static android.net.NetworkInfo.DetailedState.*;
import static android.net.wifi.p2p.WifiP2pManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.database.Cursor;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvaria.contactbackup.R;
import com.cyvaria.fastbackup.activity.HomeActivity;
import com.cyvaria.fastbackup.activity.RestoreContactsActivity;
import com.cyvaria.fastbackup.contacts.ContactListActivity;
import com.cyvaria.fastbackup.contacts.ContactListActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.wifi.direct.TransferDoneActivity;
import common.core.data.contacts.util.ContactLoader;
import start.AppStart;

/** Both devices run in this process: two WiFiDirectActivity instances, sockets on the loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WiFiDirectTransferTest.P2pShadow.class)
public class WiFiDirectTransferTest {

    /** Robolectric's P2P shadow lacks these two. */
    @Implements(WifiP2pManager.class)
    public static class P2pShadow extends ShadowWifiP2pManager {
        /**
         * Records the channel of every discovery request, so the test can check who started
         * discovery.
         */
        static final List<Channel> discovering = new ArrayList<>();
        /**
         * The peers that every requestPeers call reports; a test sets this before the
         * peers-changed broadcast.
         */
        static WifiP2pDeviceList peers;

        @Implementation
        protected void discoverPeers(Channel channel, ActionListener listener) {
            discovering.add(channel);
        }

        @Implementation
        protected void requestPeers(Channel channel, PeerListListener listener) {
            // The listener is posted to the main looper, like a real asynchronous callback, so it
            // runs only when the looper is idled.
            new Handler(Looper.getMainLooper()).post(() -> listener.onPeersAvailable(peers));
        }
    }

    /** Unfinished AsyncTasks; each still runs on its own thread. */
    static final AtomicInteger running = new AtomicInteger();
    final Application app = RuntimeEnvironment.getApplication();
    HomeActivity home;

    @Before
    public void setUp() throws Exception {
        running.set(0);
        // Each task gets its own thread, so a server blocked in accept does not block the test.
        // running drops when the task's run returns.
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            running.incrementAndGet();
            new Thread(() -> {
                r.run();
                running.decrementAndGet();
            }).start();
        });
        // Binding port 0 picks a free port, and closing it right away leaves the port free for
        // FileTransferService and the server task.
        try (ServerSocket free = new ServerSocket(0)) {
            FileTransferService.port = free.getLocalPort();
        }
        P2pShadow.discovering.clear();
        // These static fields keep their values between tests in one JVM, so each test starts them
        // from a known state.
        DeviceDetailFragment.firstConnectSent = false;
        DeviceDetailFragment.receiveDialog = null;
        home = AppStart.launch(true);
    }

    @Test
    public void directShareSendsTheBackupToAnotherDeviceWhichRestoresIt() throws Exception {
        addContact("Ann Lee", "555 0101");
        addContact("Bob Ray", "555 0202");
        // Sharing all contacts directly writes ContactsNew.vcf on another thread and then opens
        // the sender activity, which is why it is awaited.
        assertTrue(AppStart.tap("wifiSend_btn") instanceof ContactListActivity);
        AppStart.tap("chkAll");
        AppStart.tap("imgDirect");
        AppStart.tap("buttonShare");
        await(() -> AppStart.follow() instanceof WiFiDirectActivity);
        File backup = new File(Environment.getExternalStorageDirectory(), "ContactsNew.vcf");
        String vcf = new String(Files.readAllBytes(backup.toPath()));
        assertTrue(vcf, vcf.contains("FN:Ann Lee") && vcf.contains("555 0202"));
        // Writing the backup left no file open in its folder or the cache.
        assertEquals(0, ContactListActivityTest.openFiles(backup.getParentFile()) + ContactListActivityTest.openFiles(app.getCacheDir()));
        WiFiDirectActivity sender = (WiFiDirectActivity) AppStart.current;
        assertEquals("send", sender.getIntent().getStringExtra("type"));
        var peerList = (DeviceListFragment) sender.getFragmentManager().findFragmentById(R.id.frag_list);
        var detail = (DeviceDetailFragment) sender.getFragmentManager().findFragmentById(R.id.frag_detail);

        // P2P is on and a peer is found; it is chosen and connected to.
        WifiP2pDevice peer = new WifiP2pDevice();
        peer.deviceName = "Receiver phone";
        peer.deviceAddress = "02:00:00:00:00:02";
        peer.status = WifiP2pDevice.AVAILABLE;
        P2pShadow.peers = new WifiP2pDeviceList(new ArrayList<>(List.of(peer)));
        // The state broadcast turns P2P on, which starts discovery; the peers broadcast leads to
        // requestPeers, whose answer runs on idle.
        app.sendBroadcast(new Intent(WIFI_P2P_STATE_CHANGED_ACTION).putExtra(EXTRA_WIFI_STATE, WIFI_P2P_STATE_ENABLED));
        app.sendBroadcast(new Intent(WIFI_P2P_PEERS_CHANGED_ACTION));
        idle();
        // Discovery ran once, on the sender's channel, since the receiver activity does not exist
        // yet.
        assertEquals(List.of(sender.channel), P2pShadow.discovering);
        // Once peers arrive the scan dialog closes, and the connect button stays hidden until a
        // peer is chosen.
        assertFalse(peerList.scanDialog.isShowing());
        assertFalse(detail.rootView.findViewById(R.id.btn_connect).isShown());
        ListView rows = peerList.getListView();
        // The row is built from the adapter to read its texts.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(List.of("Receiver phone", "Available"), AppStart.texts(row));
        rows.performItemClick(row, 0, 0);
        assertTrue(AppStart.texts(detail.getView()).contains("02:00:00:00:00:02"));
        detail.rootView.findViewById(R.id.btn_connect).performClick();
        assertTrue(detail.connectDialog.isShowing());

        // The other device, opened to receive, is the group owner and listens.
        AppStart.current = home;
        WiFiDirectActivity receiver = (WiFiDirectActivity) AppStart.tap("wifiReceive_btn");
        assertEquals("receiver", receiver.getIntent().getStringExtra("type"));
        // The receiver is group owner at the loopback address, and its server task is awaited
        // until it blocks in accept.
        connect(receiver, true, InetAddress.getLoopbackAddress());
        await(() -> running.get() == 1 && listening());
        assertEquals("Group owner: Yes", text(receiver, R.id.group_owner));
        shadowOf(app).clearStartedServices(); // the owner's report of its address to itself

        // The sender (in its own process firstConnectSent starts false) connects and reports its address.
        DeviceDetailFragment.firstConnectSent = false;
        connect(sender, false, InetAddress.getLoopbackAddress());
        await(() -> running.get() == 1);
        assertEquals("Group owner: No", text(sender, R.id.group_owner));
        assertEquals("Group Owner IP - 127.0.0.1", text(sender, R.id.device_info));
        // The sender, as client, starts WiFiClientIPTransferService to report its address to the
        // owner.
        Intent ip = shadowOf(app).getNextStartedService();
        assertEquals(WiFiClientIPTransferService.class.getName(), ip.getComponent().getClassName());
        report(ip);
        // The owner stores the reported client IP and its server goes back to listening on the
        // same port.
        await(() -> ContactLoader.readString(app, "WiFiClientIp").equals("127.0.0.1") && running.get() == 1 && listening());

        // The receiving phone has its own storage and none of the contacts.
        File receiverStorage = Files.createTempDirectory("receiver").toFile();
        // New external storage and an empty contacts table make the same process act as the
        // receiving phone.
        ShadowEnvironment.setExternalStorageDirectory(receiverStorage.toPath());
        app.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, null, null);

        detail.rootView.findViewById(R.id.btn_start_client).performClick();
        Intent send = shadowOf(app).getNextStartedService();
        assertEquals(backup.getAbsolutePath(), send.getStringExtra("file_url"));
        // Runs the transfer on this thread, so the file has been sent when it returns.
        send(send);
        // The service's started intent opens the done screen, whose dialog reports success.
        Robolectric.buildActivity(TransferDoneActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && AppStart.texts(d.getWindow().getDecorView()).contains("All contacts are transferred successfully")));

        // The receiver's server thread starts the restore screen once the file is saved, so the
        // test waits for that intent.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent restore = shadowOf(app).getNextStartedActivity();
        File received = new File(receiverStorage, "ContactsNew.vcf");
        assertEquals(RestoreContactsActivity.class.getName(), restore.getComponent().getClassName());
        assertEquals(received.getAbsolutePath(), restore.getStringExtra("path"));
        // The received file is byte for byte the sender's backup.
        assertEquals(vcf, new String(Files.readAllBytes(received.toPath())));
        // The receive dialog counts the percentage copied.
        DeviceDetailFragment.copyWithProgress(new ByteArrayInputStream(new byte[1024]), new ByteArrayOutputStream(), 2048L);
        // 1024 bytes copied of a declared 2048 gives 50 percent.
        assertEquals(50, DeviceDetailFragment.receiveDialog.getProgress());
        // A connection that breaks mid-copy ends the copy as a failure.
        InputStream broken = new InputStream() {
            boolean broke;

            @Override
            public int read() throws IOException {
                assertFalse("read again after the connection broke", broke);
                broke = true;
                throw new IOException("Connection reset");
            }
        };
        assertFalse(DeviceDetailFragment.copyWithProgress(broken, new ByteArrayOutputStream(), 2048L));
        Robolectric.buildActivity(RestoreContactsActivity.class, restore).setup();
        await(() -> running.get() == 0 && ShadowDialog.getLatestDialog().findViewById(R.id.okForAllResults) != null);
        // Restoring on the empty book adds both contacts with their numbers, sorted by display
        // name.
        assertEquals(List.of("Ann Lee|555 0101", "Bob Ray|555 0202"), phones());

        // Disconnecting empties the detail view and, once the radio reports it, the peer list.
        detail.rootView.findViewById(R.id.btn_disconnect).performClick();
        // Disconnect hides the detail view and clears the group owner text at once.
        assertEquals(View.GONE, detail.getView().getVisibility());
        assertEquals("", text(sender, R.id.group_owner));
        // The peer list empties only after the disconnected broadcast arrives.
        connection(sender, false);
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void sendTargetsTheReportedClientOrTheOwnerAndFailsQuietly() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "ContactsNew.vcf");
        // Only the file's existence and path matter here, so its content is a bare vCard start.
        Files.write(file.toPath(), "BEGIN:VCARD".getBytes());
        WiFiDirectActivity device = Robolectric.buildActivity(WiFiDirectActivity.class, new Intent(app, WiFiDirectActivity.class)
                .putExtra("type", "send").putExtra("path", file.getAbsolutePath())).setup().get();
        View sendButton = device.findViewById(R.id.btn_start_client);
        // The owner's address is not on this machine, which shows that the owner sends to the
        // client's reported address rather than its own.
        InetAddress owner = InetAddress.getByName("192.168.49.1");

        // As the owner: to the address the client reported (the loopback), not its own.
        connect(device, true, owner);
        await(() -> running.get() == 1 && listening());
        report(new Intent().putExtra("go_host", "127.0.0.1")
                .putExtra("go_port", FileTransferService.port).putExtra("inetaddress", "inetaddress"));
        // Waits until the reported client IP is stored and the server is listening again.
        await(() -> ContactLoader.readString(app, "WiFiClientIp").equals("127.0.0.1") && running.get() == 1 && listening());
        shadowOf(app).clearStartedServices();
        sendButton.performClick();
        // As owner, the send targets the client's reported address.
        assertEquals("127.0.0.1", shadowOf(app).getNextStartedService().getStringExtra("go_host"));

        // As a client: to the group owner's address.
        device.findViewById(R.id.btn_disconnect).performClick();
        // Each connection in this test starts with firstConnectSent cleared, as the first test
        // does for its sender.
        DeviceDetailFragment.firstConnectSent = false;
        connect(device, false, owner);
        await(() -> running.get() == 1);
        shadowOf(app).clearStartedServices();
        sendButton.performClick();
        Intent send = shadowOf(app).getNextStartedService();
        // As client, the send targets the group owner's address.
        assertEquals("192.168.49.1", send.getStringExtra("go_host"));

        // Nobody listens there: the done screen is not opened.
        try (ServerSocket closed = new ServerSocket(0)) {
            // Closing the socket right after binding leaves a port that nobody listens on.
            send.putExtra("go_host", "127.0.0.1").putExtra("go_port", closed.getLocalPort());
        }
        send(send);
        // When the connection is refused, no done screen is opened.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The owner's server, still listening, ends on a file.
        send(send.putExtra("go_port", FileTransferService.port));
        await(() -> running.get() == 0);

        // A peer that drops before its header: the server ends and frees the port for the next one.
        new DeviceDetailFragment.FileServerTask(device, FileTransferService.port).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        await(() -> running.get() == 1 && listening());
        // Connecting and closing at once sends no header, and the server task must still end.
        new Socket("127.0.0.1", FileTransferService.port).close();
        await(() -> running.get() == 0);
        // Rebinding succeeds only if the server task closed its server socket.
        new ServerSocket(FileTransferService.port).close();
    }

    /** The radio tells this device (only) that the group is formed. */
    static void connect(WiFiDirectActivity device, boolean owner, InetAddress ownerAddress) {
        WifiP2pInfo info = new WifiP2pInfo();
        info.groupFormed = true;
        info.isGroupOwner = owner;
        info.groupOwnerAddress = ownerAddress;
        ((ShadowWifiP2pManager) Shadow.extract(device.manager)).setConnectionInfo(device.channel, info);
        connection(device, true);
    }

    static void connection(WiFiDirectActivity device, boolean connected) {
        // The activity's receiver is called directly instead of sending a broadcast, so only this
        // device hears the change.
        device.receiver.onReceive(device, new Intent(WIFI_P2P_CONNECTION_CHANGED_ACTION).putExtra(EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(connected ? CONNECTED : DISCONNECTED, 13, 0, true, connected)));
        idle();
    }

    /** The two services' work, run here and now. */
    static void send(Intent intent) {
        // onHandleIntent is called on the test thread, so the service's work has finished when
        // this returns.
        Robolectric.buildIntentService(FileTransferService.class, intent).create().get().onHandleIntent(intent);
    }

    static void report(Intent intent) {
        Robolectric.buildIntentService(WiFiClientIPTransferService.class, intent).create().get().onHandleIntent(intent);
    }

    /** A FileServerTask waits in accept: its server socket is bound. */
    static boolean listening() {
        // Every thread's stack is turned into text and searched for a FileServerTask frame waiting
        // in ServerSocket.accept.
        return Thread.getAllStackTraces().values().stream().map(s -> List.of(s).toString())
                .anyMatch(t -> t.contains("FileServerTask.doInBackground") && t.contains("ServerSocket.accept"));
    }

    static String text(WiFiDirectActivity device, int id) {
        return ((TextView) device.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Times out after ten seconds of polling.
        long end = System.currentTimeMillis() + 10000;
        // The looper is idled before each check, so work that background threads post to the main
        // thread runs and can make the condition true.
        for (idle(); !done.getAsBoolean(); idle()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    void addContact(String name, String number) throws Exception {
        var ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).build());
        for (String[] row : new String[][]{{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name},
                {ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, number}}) {
            // The back reference links each Data row to the raw contact inserted first in the
            // batch.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference("raw_contact_id", 0)
                    .withValue("mimetype", row[0]).withValue("data1", row[1]).withValue("data2", 2).build());
        }
        app.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
    }

    List<String> phones() {
        List<String> rows = new ArrayList<>();
        Cursor c = app.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{"display_name", "data1"}, null, null, "display_name");
        while (c.moveToNext()) {
            rows.add(c.getString(0) + "|" + c.getString(1));
        }
        return rows;
    }
}
