/*
 * Fills list rows for ContactBackup items from the layout resource passed to the constructor,
 * showing file name, date and contact count. Each row is inflated once and then recycled by the
 * list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyvaria.contactbackup.R;

import java.util.ArrayList;

import app.model.ContactBackup;

/**
 * Rows of the VCF backup list: file name, date and contact count.
 */
public class VcfFileAdapter extends ArrayAdapter<ContactBackup> {
    public final int resource;

    public VcfFileAdapter(Context context, int resource, ArrayList<ContactBackup> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        // getItem reads from the list given to the constructor. All three fields are set on every
        // call, so a recycled row never keeps the previous item's text. The count gets a fixed
        // suffix, so 12 becomes "12 contacts".
        ContactBackup item = getItem(position);
        ((TextView) view.findViewById(R.id.txtFileName)).setText(item.fileName);
        ((TextView) view.findViewById(R.id.txtFileDate)).setText(item.fileDate);
        ((TextView) view.findViewById(R.id.txtContactCount)).setText(item.contactCount + " contacts");
        return view;
    }
}
