/*
 * Drives a Wi-Fi Direct session. onCreate gets the P2P manager and a channel on the main looper
 * and, for a send session, keeps the file path in the static filePath. While the activity is
 * resumed, a WifiDirectReceiver gets the four P2P broadcasts. The list fragment calls back through
 * DeviceActionListener to pick, connect to or disconnect from a peer, and this activity updates
 * the detail fragment. The "type" extra must be present, or onCreate throws a
 * NullPointerException.
 */
package com.cyvaria.fastbackup.wifidirect;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.cyvaria.contactbackup.R;

import app.wifi.direct.WifiDirectReceiver;
import app.wifi.direct.transfer.ToastHelper;

/**
 * Hosts the peer list and the peer detail fragments. Extras: "type" ("send" or "receiver") and,
 * to send, "path" (the file to send). Peer discovery starts from WifiDirectReceiver when P2P is
 * enabled.
 */
public class WiFiDirectActivity extends Activity implements DeviceListFragment.DeviceActionListener {

    /**
     * Static, so it outlives this activity. It is set only for a send session and otherwise keeps
     * any earlier value.
     */
    public static String filePath;
    public boolean isWifiP2pEnabled = false;
    public WifiP2pManager manager;
    public WifiP2pManager.Channel channel;
    public WifiDirectReceiver receiver = null;
    /**
     * Filled once in onCreate and reused for each registration in onResume.
     */
    public final IntentFilter intentFilter = new IntentFilter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getStringExtra("type").equals("send")) {
            filePath = getIntent().getStringExtra("path");
        }
        setContentView(R.layout.activity_wifi_direct);

        intentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);

        manager = (WifiP2pManager) getSystemService(Context.WIFI_P2P_SERVICE);
        channel = manager.initialize(this, getMainLooper(), null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is made on every resume and unregistered in onPause, so broadcasts are
        // handled only while the activity is in the foreground.
        receiver = new WifiDirectReceiver(manager, channel, this);
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    // Empties the peer list and the detail view.
    public void resetData() {
        DeviceListFragment fragmentList = (DeviceListFragment) getFragmentManager().findFragmentById(R.id.frag_list);
        DeviceDetailFragment fragmentDetails = (DeviceDetailFragment) getFragmentManager().findFragmentById(R.id.frag_detail);
        // Clearing the fragment's peers list does not refresh the list view by itself, which is
        // why the adapter is notified next.
        fragmentList.peers.clear();
        ((DeviceListFragment.PeerListAdapter) fragmentList.getListAdapter()).notifyDataSetChanged();
        fragmentDetails.resetConnectionViews();
    }

    @Override
    public void onDeviceChosen(WifiP2pDevice device) {
        DeviceDetailFragment fragment = (DeviceDetailFragment) getFragmentManager().findFragmentById(R.id.frag_detail);
        // The chosen device is stored on the detail fragment before its view is shown with the
        // device address.
        fragment.peerDevice = device;
        fragment.getView().setVisibility(View.VISIBLE);
        ((TextView) fragment.rootView.findViewById(R.id.device_address)).setText(device.deviceAddress);
    }

    @Override
    public void connectToDevice(WifiP2pConfig config) {
        // The result arrives later on the channel's looper, and a successful connection is left to
        // the receiver to handle.
        manager.connect(channel, config, new ConnectListener());
    }

    @Override
    public void disconnect() {
        DeviceDetailFragment fragment = (DeviceDetailFragment) getFragmentManager().findFragmentById(R.id.frag_detail);
        // The views are reset right away, whether or not removing the group later succeeds.
        fragment.resetConnectionViews();
        manager.removeGroup(channel, new DisconnectListener());
    }

    /**
     * WifiDirectReceiver hears of the connection itself; only a failure is shown.
     */
    public class ConnectListener implements WifiP2pManager.ActionListener {

        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure(int reason) {
            ToastHelper.show(WiFiDirectActivity.this, "Connect failed. Retry.");
        }
    }

    public class DisconnectListener implements WifiP2pManager.ActionListener {

        @Override
        public void onSuccess() {
            Log.d("wifidirectdemo", "Disconnected");
        }

        @Override
        public void onFailure(int reason) {
            Log.d("wifidirectdemo", "Disconnect failed. Reason :" + reason);
        }
    }
}
