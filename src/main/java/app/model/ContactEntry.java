package app.model;

/**
 * One PDF backup file as its date and file name; fields are public.
 */
public class ContactEntry {

    public String fileDate;

    public String fileName;
}
