/*
 * Abstract RecyclerView adapter base that adds no state or behaviour; subclasses supply every
 * adapter method.
 */
package app.contacts.backup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseSelectAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public BaseSelectAdapter() {
    }
}
