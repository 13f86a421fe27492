package com.cyvaria.fastbackup.wifidirect;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import app.wifi.direct.NamedValue;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Tells the group owner this device's address: connects to its FileServerTask and sends a
 * NamedValue whose value is "inetaddress"; the server takes the address from the socket.
 * Extras: "go_host", "go_port", "inetaddress".
 */
public class WiFiClientIPTransferService extends IntentService {

    public WiFiClientIPTransferService() {
        super("WiFiClientIPTransferService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        String host = intent.getStringExtra("go_host");
        // The default port is shared with FileTransferService.
        int hostPort = intent.getIntExtra("go_port", FileTransferService.port);
        Socket socket = new Socket();
        try {
            // The connect times out after 5000 ms; a failure is only logged.
            socket.connect(new InetSocketAddress(host, hostPort), 5000);
            ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
            oos.writeObject(new NamedValue(intent.getStringExtra("inetaddress")));
            oos.flush();
            // Closing the socket's stream also closes the socket.
            oos.close();
            Log.d("wifidirectdemo", "Client IP sent to " + host);
        } catch (IOException e) {
            Log.e("wifidirectdemo", e.getMessage() + "");
        } finally {
            try {
                // Closing a socket that is already closed has no effect.
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
