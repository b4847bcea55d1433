package cz.dorvezo.libsoftphone.filestorage;

import android.content.Context;
import android.net.Uri;

public final class FileUtil {
    public static String parseFileName(String name, String mimeType) {
        throw new UnsupportedOperationException("issue 3");
    }

    public static String getFileNameFromUri(Context context, Uri uri) {
        // A content URI names its file in the provider's display name column, another URI in its
        // last path segment.
        if ("content".equals(uri.getScheme())) {
            try (android.database.Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{android.provider.OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            }
        }
        return uri.getLastPathSegment();
    }
}
