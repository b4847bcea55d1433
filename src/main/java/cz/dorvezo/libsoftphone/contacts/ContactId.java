package cz.dorvezo.libsoftphone.contacts;

/**
 * Identifies a contact within its source ("contacts" or "smartContacts").
 */
public class ContactId {
    public final String source;
    public final String id;

    public ContactId(String source, String id) {
        this.source = source;
        this.id = id;
    }
}
