package cz.dorvezo.libsoftphone.filestorage;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

public final class FileUtil {
    /**
     * @return the name with the extension of the MIME type, or as it is when the type has none
     */
    public static String parseFileName(String name, String mimeType) {
        final String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        return extension == null ? name : name + "." + extension;
    }

    public static String getFileNameFromUri(Context context, Uri uri) {
        // A content URI names its file in the provider's display name column, another URI in its
        // last path segment.
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            }
        }
        return uri.getLastPathSegment();
    }
}
