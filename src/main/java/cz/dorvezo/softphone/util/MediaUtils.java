package cz.dorvezo.softphone.util;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import cz.dorvezo.ali.AndroidUtil;

import java.io.File;
import java.util.Locale;

public final class MediaUtils {
    /**
     * @return the MIME type of the file's extension, or null when unknown
     */
    public static String getMimeType(File file) {
        final String name = file.getName();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
    }

    /**
     * @return the type a content URI's provider gives, else that of the path's extension
     */
    public static String getMimeType(Uri uri) {
        if ("content".equals(uri.getScheme())) {
            return AndroidUtil.getContext().getContentResolver().getType(uri);
        }
        return getMimeType(new File(uri.getPath()));
    }
}
