/*
 * Binds each ContactEntry to a row inflated from the layout resource given at construction,
 * filling in the file name and date. The row layout also has a contact-count field, which is
 * hidden because these entries carry no count.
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

import app.model.ContactEntry;

/**
 * Rows of the PDF backup list: file name and date.
 */
public class PdfFileAdapter extends ArrayAdapter<ContactEntry> {
    public final int resource;

    public PdfFileAdapter(Context context, int resource, ArrayList<ContactEntry> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as it is. Only when the list passes none is a new one inflated,
        // and it is not attached to parent so that the list can add it itself.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        ContactEntry item = getItem(position);
        ((TextView) view.findViewById(R.id.txtFileName)).setText(item.fileName);
        ((TextView) view.findViewById(R.id.txtFileDate)).setText(item.fileDate);
        view.findViewById(R.id.txtContactCount).setVisibility(View.GONE);
        return view;
    }
}
