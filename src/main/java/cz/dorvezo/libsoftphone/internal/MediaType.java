package cz.dorvezo.libsoftphone.internal;

import java.util.Locale;

/**
 * The kind of a media file, by the first part of its MIME type.
 */
public enum MediaType {
    IMAGE, VIDEO, AUDIO, OTHER;

    public static MediaType fromMimeType(String mimeType) {
        for (MediaType type : values()) {
            if (mimeType != null && mimeType.startsWith(type.name().toLowerCase(Locale.ROOT) + "/")) {
                return type;
            }
        }
        return OTHER;
    }
}
