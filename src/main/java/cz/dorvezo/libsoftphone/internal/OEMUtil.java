package cz.dorvezo.libsoftphone.internal;

import android.os.Build;

public final class OEMUtil {
    private OEMUtil() {
    }

    /**
     * @return true on Samsung phones, which may drop a Bluetooth SCO communication device set at once and need it set again
     */
    public static boolean probablyNeedsDelayedAudioRouteRegistration() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
