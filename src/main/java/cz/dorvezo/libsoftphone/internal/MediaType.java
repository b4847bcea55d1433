package cz.dorvezo.libsoftphone.internal;

public enum MediaType {
    VIDEO;

    public static MediaType fromMimeType(String mimeType) {
        throw new UnsupportedOperationException("issue 9");
    }
}
