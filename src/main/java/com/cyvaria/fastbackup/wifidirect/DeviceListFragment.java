/*
 * Lists the Wi-Fi Direct peers found by discovery and forwards the user's choice to the host
 * activity. The peers list is the same object the adapter wraps, so onPeersAvailable refills it in
 * place and then notifies the adapter. A "receiver" launch hides the list container. Any other
 * launch shows a scanning dialog that stays until the first peer callback arrives or the view is
 * destroyed.
 */
package com.cyvaria.fastbackup.wifidirect;

import android.app.ListFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvaria.contactbackup.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListFragment that displays available peers on discovery and requests the
 * parent activity to handle user interaction events
 */
public class DeviceListFragment extends ListFragment implements WifiP2pManager.PeerListListener {

    public View rootView = null;
    public ProgressDialog scanDialog = null;
    /**
     * The adapter holds this exact list, so it must be changed in place, never reassigned.
     */
    public List<WifiP2pDevice> peers = new ArrayList<WifiP2pDevice>();

    /**
     * Maps a WifiP2pDevice status constant to a label; any value not listed gives "Unknown". It
     * logs on every call, which happens once per rendered row.
     */
    public static String peerStatusName(int status) {
        Log.d("wifidirectdemo", "Peer status :" + status);
        switch (status) {
            case WifiP2pDevice.AVAILABLE:
                return "Available";
            case WifiP2pDevice.INVITED:
                return "Invited";
            case WifiP2pDevice.CONNECTED:
                return "Connected";
            case WifiP2pDevice.FAILED:
                return "Failed";
            case WifiP2pDevice.UNAVAILABLE:
                return "Unavailable";
            default:
                return "Unknown";
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onPeersAvailable casts the list adapter to PeerListAdapter, so the adapter must be
        // created here before any peer callback arrives.
        setListAdapter(new PeerListAdapter(getActivity(), R.layout.row_devices, peers));
        Log.v("myApril", "fragment create hoye geche");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.v("myApril", "fragment er onCreateView te ashse");
        rootView = inflater.inflate(R.layout.device_list, null);
        LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.lnListContainer);
        // The launching intent must carry a "type" extra, since getStringExtra returns null
        // without it and equals would then throw.
        if (getActivity().getIntent().getStringExtra("type").equals("receiver")) {
            ll.setVisibility(View.INVISIBLE);
        } else {
            Log.v("myApril", "progress dialog to show howar kotha!!!");
            scanDialog = new ProgressDialog(getActivity());
            scanDialog.setTitle("Finding Device");
            scanDialog.setMessage("This might take few minutes...");
            scanDialog.show();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the scanning dialog so it does not outlive the view.
        if (scanDialog != null && scanDialog.isShowing()) {
            scanDialog.dismiss();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The adapter item at the clicked position is the peer handed to the activity.
        WifiP2pDevice device = (WifiP2pDevice) getListAdapter().getItem(position);
        ((DeviceActionListener) getActivity()).onDeviceChosen(device);
    }

    @Override
    public void onPeersAvailable(WifiP2pDeviceList peerList) {

        // Any peer callback ends the scanning dialog, even one with an empty list.
        if (scanDialog != null && scanDialog.isShowing()) {
            scanDialog.dismiss();
        }

        // Clearing and refilling the shared list, rather than replacing it, keeps the adapter
        // pointing at current data.
        peers.clear();
        peers.addAll(peerList.getDeviceList());
        ((PeerListAdapter) getListAdapter()).notifyDataSetChanged();
        if (peers.size() == 0) {
            Log.d("wifidirectdemo", "No devices found");
        }
    }

    /**
     * The host activity must implement this interface; both fragments cast getActivity() to it.
     */
    public interface DeviceActionListener {

        void onDeviceChosen(WifiP2pDevice device);

        void connectToDevice(WifiP2pConfig config);

        void disconnect();
    }

    public class CancelDialogListener implements DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialog) {

        }

    }

    public class PeerListAdapter extends ArrayAdapter<WifiP2pDevice> {

        /**
         * The same list object as peers, so rows always reflect the latest refill.
         */
        public List<WifiP2pDevice> devices;

        public PeerListAdapter(Context context, int textViewResourceId,
                               List<WifiP2pDevice> objects) {
            super(context, textViewResourceId, objects);
            devices = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given and only inflates a new one otherwise.
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.row_devices, null);
            }
            WifiP2pDevice device = devices.get(position);
            if (device != null) {
                TextView top = (TextView) v.findViewById(R.id.device_name);
                TextView bottom = (TextView) v.findViewById(R.id.device_details);
                // The null checks let the row layout leave out either text view.
                if (top != null) {
                    top.setText(device.deviceName);
                }
                if (bottom != null) {
                    bottom.setText(peerStatusName(device.status));
                }
            }
            return v;
        }
    }
}
