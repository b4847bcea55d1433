package cz.dorvezo.libsoftphone.internal.voiceunit;

import android.media.AudioDeviceInfo;

public final class AudioUtil {
    private AudioUtil() {
    }

    public static String formatAudioDeviceProductName(AudioDeviceInfo device) {
        return "\"" + device.getProductName() + "\"";
    }

    public static String formatDeviceInfoType(int type) {
        switch (type) {
            case AudioDeviceInfo.TYPE_BUILTIN_EARPIECE:
                return "earpiece";
            case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER:
                return "speaker";
            case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER_SAFE:
                return "safe speaker";
            case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                return "wired headset";
            case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                return "wired headphones";
            case AudioDeviceInfo.TYPE_USB_HEADSET:
                return "USB headset";
            case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                return "Bluetooth SCO";
            case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                return "Bluetooth A2DP";
            default:
                return "type " + type;
        }
    }
}
