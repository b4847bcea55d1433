package cz.dorvezo.libsoftphone.internal;

public final class OEMUtil {
    public static boolean probablyNeedsDelayedAudioRouteRegistration() {
        throw new UnsupportedOperationException("issue 8");
    }
}
