/*
 * Routes Wi-Fi P2P broadcasts to the WiFiDirectActivity and its fragments, using the manager and
 * channel handed in at construction. A state change sets the activity's isWifiP2pEnabled flag and
 * either starts peer discovery or resets its data. A peer change requests the peer list, and a
 * connection change requests connection info or resets on disconnect. A device change writes this
 * device's name and status into the list fragment's view. Fragments are looked up by id on every
 * broadcast, so the activity's layout must hold frag_list and frag_detail.
 */
package app.wifi.direct;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;
import android.widget.TextView;

import com.cyvaria.contactbackup.R;
import com.cyvaria.fastbackup.wifidirect.DeviceDetailFragment;
import com.cyvaria.fastbackup.wifidirect.DeviceListFragment;
import com.cyvaria.fastbackup.wifidirect.WiFiDirectActivity;

public class WifiDirectReceiver extends BroadcastReceiver {

    public WifiP2pManager manager;
    public WifiP2pManager.Channel channel;
    public WiFiDirectActivity activity;

    public WifiDirectReceiver(WifiP2pManager manager, WifiP2pManager.Channel channel, WiFiDirectActivity activity) {
        super();
        this.manager = manager;
        this.channel = channel;
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
     * android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
            // Check to see if Wi-Fi is enabled and notify appropriate activity
            int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
            // Any state other than ENABLED takes the else branch, including -1 when the extra is
            // absent.
            if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
                activity.isWifiP2pEnabled = true;
                Log.v("31tarikh","enable hoise ekhon");
                // Discovery starts each time P2P is reported enabled; peers found later come in
                // through PEERS_CHANGED, not through this listener.
                manager.discoverPeers(channel,new DiscoveryListener());
            } else {
                activity.isWifiP2pEnabled = false;
                activity.resetData();
                Log.v("31tarikh","ekhono disable");
            }
            Log.d("wifidirectdemo", "P2P state changed - " + state);
        } else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
            // request available peers from the wifi p2p manager; the list
            // fragment receives them through its PeerListListener callback
            if (manager != null) {
                // The fragment at frag_list is cast to PeerListListener, so it must implement that
                // interface or this line throws ClassCastException; results arrive asynchronously.
                manager.requestPeers(channel,(WifiP2pManager.PeerListListener)activity.getFragmentManager().findFragmentById(R.id.frag_list));
            }
            Log.d("wifidirectdemo", "P2P peers changed");
        } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
            // Respond to new connection or disconnections
            if (manager == null) {
                // Without a manager there is no way to ask for connection info, so the broadcast
                // is ignored.
                return;
            }
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
            if (networkInfo.isConnected()) {
                // we are connected with the other device, request connection
                // info for the detail fragment
                DeviceDetailFragment fragment = (DeviceDetailFragment) activity.getFragmentManager().findFragmentById(
                        R.id.frag_detail);
                // The detail fragment is passed as the ConnectionInfoListener and gets the group
                // info asynchronously.
                manager.requestConnectionInfo(channel, fragment);
            } else {
                // It's a disconnect
                activity.resetData();
            }
        } else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
            DeviceListFragment fragment = (DeviceListFragment) activity.getFragmentManager().findFragmentById(R.id.frag_list);

            // This branch returns early when the list fragment is not attached yet, before
            // touching its rootView.
            if(fragment == null) {
                Log.v("meme","Fragment null paise");
                return;
            }

            WifiP2pDevice device = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);

            ((TextView) fragment.rootView.findViewById(R.id.my_name)).setText(device.deviceName);
            ((TextView) fragment.rootView.findViewById(R.id.my_status)).setText(DeviceListFragment.peerStatusName(device.status));

        }

    }



    /**
     * Callback for discoverPeers: success only means discovery started, not that any peer was
     * found, and either outcome is only logged.
     */
    public class DiscoveryListener implements WifiP2pManager.ActionListener{

        @Override
        public void onSuccess() {
            Log.v("31tarikh","discoverred!!");
        }

        @Override
        public void onFailure(int reason) {
            Log.v("31tarikh","discovery failed");
        }
    }
}
