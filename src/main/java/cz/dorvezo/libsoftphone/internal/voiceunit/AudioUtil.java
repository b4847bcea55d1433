package cz.dorvezo.libsoftphone.internal.voiceunit;

import android.media.AudioDeviceInfo;

public final class AudioUtil {
    public static String formatAudioDeviceProductName(AudioDeviceInfo device) {
        throw new UnsupportedOperationException("issue 8");
    }

    public static String formatDeviceInfoType(int type) {
        throw new UnsupportedOperationException("issue 8");
    }
}
