/*
 * Runs on the IntentService worker thread, one intent at a time. It opens a TCP connection to the
 * peer and writes a serialized NamedValue with the file's name and length. It flushes that header
 * so it comes before the content, then copies the file's bytes onto the same stream and starts
 * TransferDoneActivity. Any IOException is logged and the done screen is not shown.
 */
package com.cyvaria.fastbackup.wifidirect;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import app.wifi.direct.NamedValue;
import app.wifi.direct.TransferDoneActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Sends a file to the peer's FileServerTask: a NamedValue(file name, length) object, then the raw
 * bytes. Extras: "file_url" (the file's path), "go_host" (the peer's address), "go_port" (its port,
 * FileTransferService.port when absent).
 */
public class FileTransferService extends IntentService {

    /**
     * Default peer port, also used by WiFiClientIPTransferService when no go_port extra is given.
     */
    public static int port = 8988;

    public FileTransferService() {
        super("FileTransferService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        File file = new File(intent.getStringExtra("file_url"));
        String host = intent.getStringExtra("go_host");
        int hostPort = intent.getIntExtra("go_port", port);
        Socket socket = new Socket();
        try {
            // connect waits at most 5000 ms. A timeout throws SocketTimeoutException, which is an
            // IOException, so it ends up in the catch below.
            socket.connect(new InetSocketAddress(host, hostPort), 5000);
            Log.d("wifidirectdemo", "Client socket - " + socket.isConnected());
            OutputStream stream = socket.getOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(stream);
            oos.writeObject(new NamedValue(file.getName(), file.length()));
            oos.flush();
            // copyStream closes both streams, the socket with them.
            DeviceDetailFragment.copyStream(new FileInputStream(file), stream);
            Log.d("wifidirectdemo", "Client: Data written");

            Intent done = new Intent(getApplicationContext(), TransferDoneActivity.class);
            // Needed because this starts an activity from a service context rather than from an
            // activity.
            done.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(done);
        } catch (IOException e) {
            Log.e("wifidirectdemo", e.getMessage() + "");
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
