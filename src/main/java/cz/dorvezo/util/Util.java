package cz.dorvezo.util;

import android.content.Context;
import android.net.Uri;

public final class Util {
    public static void openUrl(Context context, Uri uri) {
        throw new UnsupportedOperationException("issue 3");
    }

    public static CharSequence getFontSpannableString(String text) {
        throw new UnsupportedOperationException("issue 3");
    }
}
