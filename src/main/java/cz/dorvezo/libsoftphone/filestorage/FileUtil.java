package cz.dorvezo.libsoftphone.filestorage;

import android.content.Context;
import android.net.Uri;

public final class FileUtil {
    public static String parseFileName(String name, String mimeType) {
        throw new UnsupportedOperationException("issue 3");
    }

    public static String getFileNameFromUri(Context context, Uri uri) {
        throw new UnsupportedOperationException("issue 9");
    }
}
