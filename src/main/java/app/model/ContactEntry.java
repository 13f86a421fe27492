package app.model;

/**
 * One contact as a name and phone number pair; fields are public.
 */
public class ContactEntry {

    public String displayName;

    public String phoneNumber;
}
