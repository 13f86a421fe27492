package app.history;

import e.c.d.l;

/**
 * Pairs a stored entry of type l with a title and detail string shown in the history list.
 */
public final class HistoryItem
{
    public final l entry;
    public final String title;
    public final String detail;

    public HistoryItem(l entry, String title, String detail)
    {
        this.entry = entry;
        this.title = title;
        this.detail = detail;
    }
}
