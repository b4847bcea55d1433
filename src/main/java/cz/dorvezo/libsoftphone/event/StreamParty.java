package cz.dorvezo.libsoftphone.event;

import cz.dorvezo.ali.Json;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.contacts.ContactId;
import cz.dorvezo.softphone.quickdial.QuickDialItem;
import cz.dorvezo.softphone.quickdial.QuickDialUtil;

/**
 * A party of an event stream, known by its number and matched to a contact or quick-dial entry.
 */
public class StreamParty {
    private static final String[] DEFAULT_PRIORITY = { "qd", "contacts", "smartContacts" };

    public final String number;
    public ContactId contactId;
    public String quickDialRecordId;
    public String displayName;

    public StreamParty(String number) {
        this.number = number;
        displayName = number;
    }

    /**
     * Looks up the quick-dial entry and the contact with this number (numbers compare by their
     * digits); the display name comes from the source that resolveContactPriority chooses.
     * @param priority the order of the sources, null for the default order
     */
    public void match(String[] priority) {
        final String digits = digits(number);
        String quickDialName = null;
        String contactName = null;
        for (QuickDialItem item : QuickDialUtil.getStorage().getItems()) {
            if (quickDialRecordId == null && !digits.isEmpty() && digits.equals(digits(item.getNumber()))) {
                quickDialRecordId = item.getId();
                quickDialName = item.getDisplayName();
            }
        }
        final Json.Array contacts = Instance.Contacts.all();
        for (String source : priority != null ? priority : DEFAULT_PRIORITY) {
            for (Json item : contacts) {
                final Json.Dict contact = item.asDict();
                if (contactId == null && source.equals(contact.get("source").asString()) && hasNumber(contact, digits)) {
                    contactId = new ContactId(source, contact.get("id").asString());
                    contactName = contact.get("displayName").asString();
                }
            }
        }
        final String resolved = resolveContactPriority(priority);
        if ("qd".equals(resolved)) {
            displayName = quickDialName;
        } else if (!"none".equals(resolved)) {
            displayName = contactName;
        }
    }

    /**
     * @param priority the order of the sources, null for the default order
     * @return the first source in that order that this party matched: "qd", "contacts" or
     *   "smartContacts"; "none" when nothing matched
     */
    public String resolveContactPriority(String[] priority) {
        for (String source : priority != null ? priority : DEFAULT_PRIORITY) {
            if ("qd".equals(source) ? quickDialRecordId != null : contactId != null && source.equals(contactId.source)) {
                return source;
            }
        }
        return "none";
    }

    private static boolean hasNumber(Json.Dict contact, String digits) {
        for (Json number : contact.get("numbers").asArray()) {
            if (!digits.isEmpty() && digits.equals(digits(number.asString()))) {
                return true;
            }
        }
        return false;
    }

    private static String digits(String number) {
        return number == null ? "" : number.replaceAll("\\D", "");
    }
}
