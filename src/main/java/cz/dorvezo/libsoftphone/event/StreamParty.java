package cz.dorvezo.libsoftphone.event;

import cz.dorvezo.libsoftphone.contacts.ContactId;

public class StreamParty {
    public ContactId contactId;
    public String quickDialRecordId;
    public String displayName;

    public StreamParty(String number) {
        throw new UnsupportedOperationException("issue 4");
    }

    public void match(String priority) {
        throw new UnsupportedOperationException("issue 4");
    }

    public String resolveContactPriority(String priority) {
        throw new UnsupportedOperationException("issue 4");
    }
}
