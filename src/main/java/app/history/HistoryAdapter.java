/*
 * Renders HistoryItem rows for a list: each row shows the entry's text as its title and a second
 * line built from the item's title and detail. An item with no entry shows the fixed history_empty
 * strings instead. The adapter starts with an empty backing list, so rows appear only after items
 * are added through ArrayAdapter's own methods. A recycled view is reused when it is a
 * LinearLayout; otherwise a fresh row is inflated from history_list_item.
 */
package app.history;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvaria.contactbackup.R;

import java.util.ArrayList;

public final class HistoryAdapter extends ArrayAdapter<HistoryItem>
{
    public final Context context;

    public HistoryAdapter(Context context)
    {
        super(context, R.layout.history_list_item, new ArrayList<HistoryItem>());
        this.context = context;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        View layout;
        // A null or non-LinearLayout recycled view triggers inflation, with attachToRoot false
        // because the list attaches the returned row itself.
        if ((view instanceof LinearLayout))
        {
            layout = view;
        }
        else
        {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            layout = inflater.inflate(R.layout.history_list_item, parent, false);
        }

        HistoryItem item = getItem(position);
        String title;
        String detail;
        // A null entry marks the placeholder row shown when there is no history.
        if (item.entry != null)
        {
            title = item.entry.getText();
            StringBuilder builder = new StringBuilder();
            // The detail line falls back to entry.getText() when no title is set. Example: title null,
            // detail "x" gives "<entry.getText()> : x".
            builder.append(item.title == null || item.title.isEmpty() ? item.entry.getText() : item.title);
            // The separator is added only with a non-empty detail. Example: title "Work", detail
            // "" gives just "Work".
            if ((item.detail != null) && (!item.detail.isEmpty()))
            {
                builder.append(" : ");
                builder.append(item.detail);
            }
            detail = builder.toString();
        }
        else
        {
            Resources resources = getContext().getResources();
            title = resources.getString(R.string.history_empty);
            detail = resources.getString(R.string.history_empty_detail);
        }
        ((TextView)layout.findViewById(R.id.history_title)).setText(title);
        ((TextView)layout.findViewById(R.id.history_detail)).setText(detail);
        return layout;
    }
}
