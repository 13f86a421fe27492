package app.history;

import com.google.zxing.Result;

/**
 * Pairs a stored entry of type Result with a title and detail string shown in the history list.
 */
public final class HistoryItem
{
    public final Result entry;
    public final String title;
    public final String detail;

    public HistoryItem(Result entry, String title, String detail)
    {
        this.entry = entry;
        this.title = title;
        this.detail = detail;
    }
}
