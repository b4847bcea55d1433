package cz.dorvezo.contact;

public final class ContactFilterHelper {
    /**
     * @return whether the source is one of the contact sources, "contacts" or "smartContacts"
     */
    public static boolean isValidContactSource(String source) {
        return "contacts".equals(source) || "smartContacts".equals(source);
    }
}
