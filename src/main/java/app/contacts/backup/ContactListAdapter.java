/*
 * Shows each ContactItem as a checkbox row whose tick mirrors the item's selected flag. A click on
 * a row's container goes to the view holder. The holder flips the flag on the activity's
 * filteredContacts at that position, reports the change through setContactSelected, rebinds every
 * row and refreshes the selection area. The click listener passed in must be the
 * ContactListActivity itself, because the holder casts it to reach that state.
 */
package app.contacts.backup;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvaria.contactbackup.R;
import com.cyvaria.fastbackup.contacts.ContactListActivity;

import java.util.List;

public class ContactListAdapter extends BaseSelectAdapter<ContactListAdapter.ContactViewHolder> {

    /**
     * The list this adapter binds and counts; row positions index it directly.
     */
    public List<ContactItem> contacts;
    public ContactViewHolder.ItemClickListener listener;

    public ContactListAdapter(Context context, ContactViewHolder.ItemClickListener listener, List<ContactItem> contacts) {
        this.listener = listener;
        this.contacts = contacts;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_item, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        holder.checkBox.setText(contacts.get(position).displayName);
        // Both branches set the checkbox because rows are recycled; without the else branch, a
        // reused row would keep the previous item's tick.
        if (contacts.get(position).selected) {
            holder.checkBox.setChecked(true);
            Log.v("notun","check true hoise: "+position);
        } else {
            holder.checkBox.setChecked(false);
            Log.v("notun","check false hoise: "+position);
        }
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public static class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CheckBox checkBox;
        public ItemClickListener listener;
        public RelativeLayout container;

        public interface ItemClickListener {
        }

        public ContactViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            container = (RelativeLayout) itemView.findViewById(R.id.rlContainer);
            checkBox = (CheckBox) itemView.findViewById(R.id.chkContact);
            // Clicks are handled on the container, and the checkbox's tick is then set from the
            // selected flag when rows are rebound.
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Log.v("notun","select hoy: " + getLayoutPosition());
            if (listener != null) {
                // The layout position indexes activity.filteredContacts, so that list must hold
                // the same items in the same order as the rows shown.
                int position = getLayoutPosition();
                ContactListActivity activity = (ContactListActivity) listener;
                Log.v("notun","item click hoise: "+position);
                // toggle the selection of the clicked contact
                activity.filteredContacts.get(position).selected = !activity.filteredContacts.get(position).selected;

                activity.setContactSelected(activity.filteredContacts.get(position), activity.filteredContacts.get(position).selected);

                // Rebinding all rows makes every checkbox reflect the toggled flag.
                activity.contactAdapter.notifyDataSetChanged();
                activity.refreshSelectionContainer();
            }
        }
    }
}
