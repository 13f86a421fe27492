package app.model;

/**
 * Describes one saved backup file by name, path and timestamp.
 */
public class ContactBackup {

    public String fileName;

    public String filePath;

    public String timestamp;
}
