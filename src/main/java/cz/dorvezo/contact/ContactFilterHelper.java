package cz.dorvezo.contact;

public final class ContactFilterHelper {
    public static boolean isValidContactSource(String source) {
        throw new UnsupportedOperationException("issue 9");
    }
}
