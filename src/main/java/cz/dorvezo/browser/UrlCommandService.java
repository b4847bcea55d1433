package cz.dorvezo.browser;

import android.net.Uri;

import androidx.annotation.NonNull;

import cz.dorvezo.app.Application;

/**
 * This service is responsible to handle the URLs in the app:command/param format
 */
public interface UrlCommandService extends Application.Service {

    /**
     * Attempt to use the URL as an external link to trigger app specific functionality.
     * @param uri Uri to be checked
     * @return true if the Uri has been consumed (parsed as an a external link) by the app,
     *   false if unknown and handling should continue as usual
     */
    boolean tryHandleExternalLink(@NonNull Uri uri);
}
