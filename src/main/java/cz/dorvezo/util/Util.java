package cz.dorvezo.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;

import cz.dorvezo.ali.Log;

public final class Util {
    private static final Log LOG = new Log(Util.class);

    private Util() {
    }

    /**
     * Opens the URI in the app that handles it.
     */
    public static void openUrl(Context context, Uri uri) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            LOG.warning("No app opens %s", uri);
        }
    }

    /**
     * @return the text as a spannable in the app's font, which is the theme's default
     */
    public static CharSequence getFontSpannableString(String text) {
        return new SpannableString(text);
    }
}
