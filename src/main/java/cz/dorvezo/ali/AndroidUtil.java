/*
 * Holds the application context process-wide so code without a context of its own can reach
 * resources, drawables, permissions, location state and screen width, plus a Handler on the main
 * thread for posting work there. setContext must run before any other method, or they fail on the
 * null context.
 */
package cz.dorvezo.ali;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public final class AndroidUtil {
    public static final Handler handler = new Handler(Looper.getMainLooper());

    private static Context sContext;

    private AndroidUtil() {
    }

    public static void setContext(Context context) {
        // Prefers the application context so that an Activity passed in is not held for the life
        // of the process; the given context is kept only when it has no application context.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static Resources getResources() {
        return sContext.getResources();
    }

    public static Drawable getDrawable(int id) {
        return sContext.getDrawable(id);
    }

    public static boolean checkPermission(String permission) {
        return sContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isLocationEnabled() {
        final LocationManager locationManager = sContext.getSystemService(LocationManager.class);
        // A missing LocationManager counts as location off instead of throwing.
        return locationManager != null && locationManager.isLocationEnabled();
    }

    public static int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }
}
