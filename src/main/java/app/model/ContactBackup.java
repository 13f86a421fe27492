package app.model;

/**
 * Describes one saved backup file by date, name and contact count.
 */
public class ContactBackup {

    public String fileDate;

    public String fileName;

    public String contactCount;
}
