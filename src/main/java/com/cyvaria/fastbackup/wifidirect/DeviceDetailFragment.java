/*
 * Shows one Wi-Fi Direct peer, connects to it or disconnects from it through the host activity,
 * and on each connection-info callback starts exactly one FileServerTask on
 * FileTransferService.port, plus a task that launches a service to send this device's address to
 * the group owner. The server task accepts one socket and reads a NamedValue header through a
 * class-filtered ObjectInputStream. An "inetaddress" header stores the peer's IP and restarts the
 * server for the next connection. Any other header names a file under external storage that is
 * filled from the socket, with progress on a shared static dialog, and then
 * RestoreContactsActivity is opened. The static dialogs, handler, clientIp and firstConnectSent
 * are shared by the fragment and every task instance.
 */
package com.cyvaria.fastbackup.wifidirect;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaria.contactbackup.R;
import com.cyvaria.fastbackup.activity.RestoreContactsActivity;

import app.wifi.direct.NamedValue;
import app.wifi.direct.transfer.ToastHelper;

import common.core.data.contacts.util.ContactLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

/**
 * A fragment that manages a particular peer and allows interaction with device
 * i.e. setting up network connection and transferring data.
 */
public class DeviceDetailFragment extends Fragment implements WifiP2pManager.ConnectionInfoListener {

    /**
     * Shared by every instance; this file only dismisses it or changes its message, so each use
     * checks for null first.
     */
    public static ProgressDialog sendDialog;
    /**
     * Created by the first FileServerTask constructor and reused by later tasks and by both copy
     * helpers, so it keeps the context of that first task.
     */
    public static ProgressDialog receiveDialog;
    /**
     * Becomes true once a StartClientServiceTask reports "success"; after that, later
     * connection-info callbacks no longer start the address service.
     */
    public static Boolean firstConnectSent = Boolean.FALSE;
    /**
     * Host address of the peer whose socket the latest server task accepted, whether it sent an
     * address header or a file.
     */
    public static String clientIp = "";
    /**
     * Replaced by every FileServerTask constructor; it binds to the looper of the constructing
     * thread, and both construction sites here run in UI callbacks.
     */
    public static Handler mainHandler;
    /**
     * Only read by copyStream, which never advances it; it is reset to 0 when a progress update
     * throws.
     */
    public static int progressPercent = 0;
    /**
     * When true, contacts are sent automatically 5000 ms after the server task is started.
     */
    public boolean delayedStartEnabled = false;
    public View rootView = null;
    public ProgressDialog connectDialog = null;
    /**
     * Must be set before the connect button is tapped; ConnectClickListener reads its
     * deviceAddress.
     */
    public WifiP2pDevice peerDevice;
    /**
     * Assigned in onConnectionInfoAvailable before StartClientServiceTask starts, because that
     * task reads the group owner address from it on a worker thread.
     */
    public WifiP2pInfo connectionInfo;

    // Checks whether both a TCP and a UDP socket can be bound to the port.
    public static boolean isPortFree(int port) {
        // Reports true only if a TCP and then a UDP socket both bind to the port; both are closed
        // again, so the check leaves the port free.
        ServerSocket ss = null;
        DatagramSocket ds = null;
        try {
            ss = new ServerSocket(port);
            ss.setReuseAddress(true);
            ds = new DatagramSocket(port);
            ds.setReuseAddress(true);
            // Returning from inside try still runs the finally block, so the caller gets true only
            // after both sockets are closed.
            return true;
        } catch (IOException e) {
        } finally {
            if (ds != null) {
                ds.close();
            }

            if (ss != null) {
                try {
                    ss.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached when either bind threw, for example when another ServerSocket already holds the
        // port.
        return false;
    }

    // Copies the stream, updating the receive dialog, and closes both streams at the end.
    public static boolean copyStream(InputStream inputStream, OutputStream out) {

        // Each pass writes exactly the sz bytes that the read returned, so a short final read does
        // not write stale buffer bytes.
        byte buf[] = new byte[512];
        try {
            Log.v("mmm", "copy file e ashe");
            int sz = 0;
            while ((sz = inputStream.read(buf)) != -1) {
                Log.v("mmm", "loop er vitore");
                out.write(buf, 0, sz);
                try {
                    // If receiveDialog is null or rejects the call, the exception is caught and
                    // the copy continues, with progressPercent reset to 0.
                    receiveDialog.setProgress(progressPercent);
                    Log.v("mmm", "Percentage: " + progressPercent);
                } catch (Exception e) {
                    e.printStackTrace();
                    progressPercent = 0;
                }
            }
            // Both dialogs are closed once the input reaches end of stream.
            if (receiveDialog != null && receiveDialog.isShowing()) {
                receiveDialog.dismiss();
            }
            if (sendDialog != null && sendDialog.isShowing()) {
                sendDialog.dismiss();
            }
            // Closing both streams here hands their ownership to this method on the success path.
            out.close();
            inputStream.close();
            return true;
        } catch (IOException e) {
            Log.d("wifidirectdemo", e.toString());
            return false;
        }
    }

    // Copies the stream while reporting progress against the expected size; false when a read or write fails.
    public static boolean copyWithProgress(InputStream inputStream, OutputStream out, Long fileSize) {
        // Works like copyStream but computes a percentage from the expected size; only a read or
        // write failure ends the loop early and makes the result false.
        byte buf[] = new byte[512];
        long writtenBytes = 0;
        int sz = 0, progressVal = 0;
        boolean copied = true;
        while (true) {
            try {
                sz = inputStream.read(buf);
            } catch (IOException e1) {
                e1.printStackTrace();
                copied = false;
                break;
            }
            // A read of -1 means the peer closed its side, which is the normal end of the file.
            if (sz == -1) {
                break;
            }
            Log.v("mmm", "copy recieve file e ashe");
            try {
                out.write(buf, 0, sz);
            } catch (Exception e) {
                e.printStackTrace();
                Log.v("mmm", "Exception paay2: " + e.getMessage());
                copied = false;
                break;
            }
            writtenBytes += sz;
            try {
                // The guard prevents division by zero. With fileSize 2048, the first 512-byte
                // chunk gives 100*512/2048 = 25 and the fourth gives 100. Multiplying before
                // dividing keeps long integer math from rounding 512/2048 down to 0.
                if (fileSize > 0) {
                    progressVal = (int) (100 * writtenBytes / fileSize);
                }
                receiveDialog.setProgress(progressVal);
                Log.v("mmm", "progress: " + progressVal);
            } catch (Exception e) {
                e.printStackTrace();
                Log.v("mmm", "Exception paay1: " + e.getMessage());
                // A failed progress update only closes the dialog; the copy itself goes on.
                if (receiveDialog != null && receiveDialog.isShowing()) {
                    receiveDialog.dismiss();
                }
            }
        }

        // The dialog is closed whether the loop ended normally or after a failure.
        if (receiveDialog != null && receiveDialog.isShowing()) {
            receiveDialog.dismiss();
        }

        // Close failures are only logged and do not change the returned result.
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return copied;
    }

    /**
     * Returns the fragment to its unconnected state. It needs onCreateView to have set rootView
     * and needs an attached activity.
     */
    public void resetConnectionViews() {
        rootView.findViewById(R.id.btn_connect).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.device_address)).setText(R.string.empty);
        ((TextView) rootView.findViewById(R.id.device_info)).setText(R.string.empty);
        ((TextView) rootView.findViewById(R.id.group_owner)).setText(R.string.empty);
        ((TextView) rootView.findViewById(R.id.status_text)).setText(R.string.empty);
        rootView.findViewById(R.id.btn_start_client).setVisibility(View.GONE);
        this.getView().setVisibility(View.GONE);
        // Clearing the three stored keys keeps the next connection from reusing this connection's
        // addresses or server flag.
        ContactLoader.saveString(this.getActivity(), "GroupOwnerAddress", "");
        ContactLoader.saveString(this.getActivity(), "ServerBoolean", "");
        Log.v("31tarikh", "IP reset hoye jay");
        ContactLoader.saveString(this.getActivity(), "WiFiClientIp", "");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onConnectionInfoAvailable(final WifiP2pInfo p2pInfo) {
        Log.v("devtrace1", "connectionInfo shuru hoise");
        // Closes the "Connecting" dialog that ConnectClickListener opened.
        if (connectDialog != null && connectDialog.isShowing()) {
            connectDialog.dismiss();
        }
        this.connectionInfo = p2pInfo;
        this.getView().setVisibility(View.VISIBLE);

        // The owner IP is now known.
        TextView view = (TextView) rootView.findViewById(R.id.group_owner);
        view.setText(getResources().getString(R.string.group_owner_text)
                + ((p2pInfo.isGroupOwner) ? getResources().getString(R.string.yes)
                : getResources().getString(R.string.no)));

        // InetAddress from WifiP2pInfo struct.
        view = (TextView) rootView.findViewById(R.id.device_info);
        // When the host address is null, the label keeps its old text and only a toast is shown.
        if (p2pInfo.groupOwnerAddress.getHostAddress() != null) {
            view.setText("Group Owner IP - " + p2pInfo.groupOwnerAddress.getHostAddress());
        } else {
            ToastHelper.show(getActivity(), "Host Address not found");
        }

        try {
            String groupOwnerAddress = p2pInfo.groupOwnerAddress.getHostAddress();
            // Only a non-empty address is stored, so a null or blank lookup leaves any earlier
            // value in place.
            if (groupOwnerAddress != null && !groupOwnerAddress.equals("")) {
                ContactLoader.saveString(this.getActivity(), "GroupOwnerAddress", groupOwnerAddress);
            }

            // The send button becomes usable as soon as connection info arrives.
            rootView.findViewById(R.id.btn_start_client).setVisibility(View.VISIBLE);
            // After the group negotiation, we assign the group owner as the file
            // server. The file server is single threaded, single connection server
            // socket.
            if (p2pInfo.groupFormed && p2pInfo.isGroupOwner) {

                // The group owner marks itself as the server and starts its receiving task on the
                // thread pool, so it does not queue behind other AsyncTasks on the serial
                // executor.
                ContactLoader.saveString(this.getActivity(), "ServerBoolean", "true");

                Log.v("devtrace", "1st approach theke shuru hoy");
                (new FileServerTask(getActivity(), FileTransferService.port))
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String) null);

                // The delay gives the server task time to bind before contacts are sent.
                if (delayedStartEnabled) {
                    new Handler().postDelayed(new SendContactsRunnable(), 5000);
                }
            }
            // The flag only flips in the task's onPostExecute, so two callbacks arriving before
            // then would both start the service.
            if (!firstConnectSent) {
                StartClientServiceTask mTask = new StartClientServiceTask("");
                mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String) null);
            }
            // The owner started its server above; a client starts its own here.
            if (!(p2pInfo.groupFormed && p2pInfo.isGroupOwner)) {
                // This condition is the exact complement of the owner branch above, so each
                // callback starts exactly one server task unless an exception interrupts it.
                Log.v("devtrace", "2nd approach theke shuru hoy");
                (new FileServerTask(getActivity(), FileTransferService.port))
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String) null);

                if (delayedStartEnabled) {
                    new Handler().postDelayed(new SendContactsRunnable(), 5000);
                }
            }
        } catch (Exception exp) {
            // Any setup exception only produces a toast; tasks that were already started keep
            // running.
            ToastHelper.show(getActivity(), "Connection setup failed: " + exp.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Each button gets its own listener class; rootView is kept for the later lookups in the
        // callbacks and in resetConnectionViews.
        rootView = inflater.inflate(R.layout.device_detail, null);
        rootView.findViewById(R.id.btn_connect).setOnClickListener(
                new ConnectClickListener());
        rootView.findViewById(R.id.btn_disconnect).setOnClickListener(
                new DisconnectClickListener());
        rootView.findViewById(R.id.btn_start_client).setOnClickListener(
                new SendFileClickListener());
        return rootView;
    }

    /**
     * Server socket task that accepts one connection and either stores the
     * client's IP address or receives a file.
     */
    public static class FileServerTask extends AsyncTask<String, Void, String> {

        public Context context;
        public int port;
        /**
         * Filled from the header's timestamp field and used as the expected byte count for
         * progress.
         */
        public long fileSize;

        public FileServerTask(Context context, int port) {
            this.context = context;
            mainHandler = new Handler();
            this.port = port;
            // Only the first task creates the shared dialog; later tasks reuse it.
            if (receiveDialog == null) {
                receiveDialog = new ProgressDialog(this.context,
                        ProgressDialog.THEME_HOLO_LIGHT);
            }
            Log.v("dev", "FileServerAsyncTask create hoy");
        }

        @Override
        public String doInBackground(String... params) {
            String message = null;
            ServerSocket serverSocket = null;
            Socket client = null;
            try {
                Log.v("28tarikh", "recieving shuru.......");
                Log.v("dev", "FileServerAsyncTask doInBackground run hocche");

                Log.e("File Async task port", "File Async task port-> " + port);

                // This check binds and releases the port just before the real bind; its result is
                // only logged.
                Log.v("devtrace", isPortFree(port) ? "port available" : "port available na");

                //Create a server socket and wait for client connections. This
                //call blocks until a connection is accepted from a client
                serverSocket = new ServerSocket(port);
                Log.d("SampleWiFiDemo", "Server: Socket opened");

                Log.v("devtrace", "accept er agee");
                // Blocks until one peer connects; each task serves exactly one connection and then
                // closes the socket.
                client = serverSocket.accept();
                Log.v("devtrace", "accept er pore");
                clientIp = client.getInetAddress().getHostAddress();
                Log.v("dev", "ekhane wificlientIP: " + clientIp);

                // Creating the ObjectInputStream reads the serialization header from the socket,
                // so it waits until the peer starts writing.
                ObjectInputStream ois = new ObjectInputStream(client.getInputStream()) {
                    // The header is a NamedValue (its timestamp a Long); no other class is read from the peer.
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        // Long's superclass Number is resolved while Long is read, so it has to be
                        // listed too. Any other class raises InvalidClassException, an IOException
                        // that the outer catch turns into a null result.
                        if (!Arrays.asList(NamedValue.class.getName(), Long.class.getName(), Number.class.getName())
                                .contains(desc.getName())) {
                            throw new InvalidClassException(desc.getName(), "not a transfer header");
                        }
                        return super.resolveClass(desc);
                    }
                };
                NamedValue cInfo = null;
                try {
                    // If ClassNotFoundException is thrown, cInfo stays null; the name lookup below
                    // then throws and the task ends with null.
                    cInfo = (NamedValue) ois.readObject();
                    // An "inetaddress" header only announces the peer's address. It is stored and
                    // "Demo" is returned, which tells onPostExecute to start a new server task for
                    // the next connection.
                    if (cInfo.value != null && cInfo.value.equalsIgnoreCase("inetaddress")) {
                        Log.v("28tarikh", "iNetAddress e dhuke");
                        Log.e("File Async Group Client Ip", "port-> " + clientIp);
                        Log.v("31tarikh", "IP: " + clientIp);
                        ContactLoader.saveString(context, "WiFiClientIp", clientIp);
                        Log.e("File Async Group Client Ip from SHAREDPrefrence",
                                "port-> " + ContactLoader.readString(context, "WiFiClientIp"));
                        ContactLoader.saveString(context, "ServerBoolean", "true");
                        ois.close();
                        serverSocket.close();
                        return "Demo";
                    }
                } catch (ClassNotFoundException ex) {
                    ex.printStackTrace();
                }

                Log.v("28tarikh", "runnable er age ashe");
                // The dialog is shown through mainHandler because the dialog must be shown on the
                // UI thread, not this worker thread.
                mainHandler.post(new ReceivingDialogRunnable());

                Log.v("28tarikh", "file er kaaj shuru hoise...");
                File f = new File(Environment.getExternalStorageDirectory()
                        + "/" + cInfo.name);
                // Canonical paths collapse "..": with root /sd, the name "../etc/x" becomes /etc/x
                // and is rejected. The appended separator also rejects a sibling such as
                // /sdcard/x, which shares the text prefix /sd.
                if (!f.getCanonicalPath().startsWith(
                        Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator)) {
                    throw new IOException("File name leaves external storage: " + cInfo.name);
                }
                // Creates the parent folders when the name contains subdirectories.
                File dirs = new File(f.getParent());
                if (!dirs.exists()) {
                    dirs.mkdirs();
                }
                f.createNewFile();

                fileSize = cInfo.timestamp;

                // Output stream to the received file
                OutputStream o = null;
                o = new FileOutputStream(f);
                // copyWithProgress closes the client stream and the file stream itself, and its
                // false result is turned into an exception so message stays null.
                if (!copyWithProgress(client.getInputStream(), o, fileSize)) {
                    throw new IOException("Receiving " + cInfo.name + " failed");
                }
                Log.v("28tarikh", "copy create kora hoise...");

                ois.close();
                serverSocket.close();
                // The absolute path of the saved file becomes the task result.
                message = f.getAbsolutePath();
            } catch (Exception e) {
                Log.v("devtrace", "ServerSocket e exception ache: " + e.getMessage());
            } finally {
                // Frees the port for the next server task, whatever happened.
                try {
                    if (client != null) {
                        client.close();
                    }
                    if (serverSocket != null) {
                        serverSocket.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // A null result means failure; onPostExecute then does nothing and no new server task
            // is started.
            return message;
        }

        /**
         * Sets up the shared dialog as a 0–100 horizontal bar to match the percentages from
         * copyWithProgress; a null number format hides the current/max text.
         */
        public class ReceivingDialogRunnable implements Runnable {

            @Override
            public void run() {
                Log.v("meme", "Receiving dialog show korbe 1");
                receiveDialog.setMessage("Receiving...");
                receiveDialog.setIndeterminate(false);
                receiveDialog.setMax(100);
                receiveDialog.setProgress(0);
                receiveDialog.setProgressNumberFormat(null);
                receiveDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                receiveDialog.show();
            }

        }

        @Override
        public void onPostExecute(String result) {

            Log.v("28tarikh", "onPostExecution e ashe...");
            // A null result leaves the server stopped until the next connection-info callback.
            if (result != null) {
                if (result.equalsIgnoreCase("Demo")) {
                    Log.v("28tarikh", "else e ashe");
                    // The previous socket was closed in the finally block, so the new task can
                    // bind to the same port.
                    FileServerTask mTask = new FileServerTask(context, FileTransferService.port);
                    mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String) null);
                } else {
                    Log.v("28tarikh", "intent shuru kori nai");
                    // The path extra is always ContactsNew.vcf under external storage; the
                    // received path in result is not passed on.
                    Intent intent = new Intent(context, RestoreContactsActivity.class);
                    intent.putExtra(
                            "path", Environment.getExternalStorageDirectory() + "/ContactsNew.vcf");
                    context.startActivity(intent);
                }

            }
        }

        @Override
        public void onPreExecute() {
            // The constructor has already filled the dialog in, so this default-theme dialog is
            // only created if the static was cleared in between.
            if (receiveDialog == null) {
                receiveDialog = new ProgressDialog(context);
            }

        }

    }

    /**
     * Posted through a Handler created in a UI callback, so it runs on the main thread. It sends
     * the file at WiFiDirectActivity.filePath and relabels the send dialog if it is showing.
     */
    public class SendContactsRunnable implements Runnable {

        @Override
        public void run() {

            File file = new File(WiFiDirectActivity.filePath);
            Log.v("31tarikh", "file_path: " + WiFiDirectActivity.filePath);
            ContactLoader.sendFile(getActivity(), file);
            Log.v("devtrace1", "contacts send hoye jawar kotha");
            if (sendDialog != null && sendDialog.isShowing()) {
                sendDialog.setMessage("sending contacts");
                Log.v("mmm", "sending contacts text fix hoy");
            }

        }

    }

    /**
     * Starts the service that sends this device's IP address to the group owner.
     */
    public class StartClientServiceTask extends AsyncTask<String, Void, String> {

        /**
         * The label argument is not used.
         */
        public StartClientServiceTask(String label) {
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // doInBackground returns "success" whenever it finishes without an exception, so
            // reaching it is what sets the flag.
            if (result != null && result.equalsIgnoreCase("success")) {
                Log.e("On first Connect", "On first Connect sent to asynctask");
                firstConnectSent = true;
            }
        }

        @Override
        public String doInBackground(String... params) {
            Log.e("On first Connect", "On first Connect");
            Intent serviceIntent = new Intent(getActivity(), WiFiClientIPTransferService.class);
            serviceIntent.setAction("com.example.android.wifidirect.SEND_FILE");
            // With a null host address the intent carries no extras but the service is started
            // anyway.
            if (connectionInfo.groupOwnerAddress.getHostAddress() != null) {
                serviceIntent.putExtra("go_host",
                        connectionInfo.groupOwnerAddress.getHostAddress());
                serviceIntent.putExtra("go_port",
                        FileTransferService.port);
                // The value is the same word that FileServerTask treats as an address
                // announcement.
                serviceIntent.putExtra("inetaddress", "inetaddress");
            }
            getActivity().startService(serviceIntent);
            return "success";
        }

    }

    /**
     * Builds a push-button WPS config for peerDevice and hands the connect call to the host
     * activity, which must implement DeviceListFragment.DeviceActionListener for the cast to work.
     */
    public class ConnectClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            final WifiP2pConfig config = new WifiP2pConfig();
            config.deviceAddress = peerDevice.deviceAddress;
            config.wps.setup = WpsInfo.PBC;
            // Closing any earlier dialog first keeps repeated taps from stacking dialogs.
            if (connectDialog != null && connectDialog.isShowing()) {
                connectDialog.dismiss();
            }
            // The dialog can be cancelled and is closed again in onConnectionInfoAvailable.
            connectDialog = ProgressDialog.show(getActivity(), "Press back to cancel",
                    "Connecting to :" + peerDevice.deviceAddress, true, true
            );

            ((DeviceListFragment.DeviceActionListener) getActivity()).connectToDevice(config);
        }
    }

    /**
     * Sends the same file as SendContactsRunnable, but immediately and without touching any
     * dialog.
     */
    public class SendFileClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Log.v("28tarikh", "dekha jak ki hoy!!!");
            File file = new File(WiFiDirectActivity.filePath);
            Log.v("31tarikh", "file_path: " + WiFiDirectActivity.filePath);
            ContactLoader.sendFile(getActivity(), file);
        }
    }

    /**
     * Hands the disconnect to the host activity through the same listener interface.
     */
    public class DisconnectClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ((DeviceListFragment.DeviceActionListener) getActivity()).disconnect();
        }
    }

}
