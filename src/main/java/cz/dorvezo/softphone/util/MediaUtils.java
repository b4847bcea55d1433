package cz.dorvezo.softphone.util;

import android.net.Uri;

import java.io.File;

public final class MediaUtils {
    public static String getMimeType(File file) {
        throw new UnsupportedOperationException("issue 9");
    }

    public static String getMimeType(Uri uri) {
        throw new UnsupportedOperationException("issue 9");
    }
}
