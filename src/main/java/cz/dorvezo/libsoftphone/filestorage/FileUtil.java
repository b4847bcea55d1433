package cz.dorvezo.libsoftphone.filestorage;

import android.content.Context;
import android.net.Uri;

public final class FileUtil {
    /**
     * @return the name with the extension of the MIME type, or as it is when the type has none
     */
    public static String parseFileName(String name, String mimeType) {
        final String extension = android.webkit.MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        return extension == null ? name : name + "." + extension;
    }

    public static String getFileNameFromUri(Context context, Uri uri) {
        throw new UnsupportedOperationException("issue 9");
    }
}
