package cz.dorvezo.libsoftphone.data;

import android.media.AudioDeviceInfo;

public enum AudioRoute {
    Unselected, Receiver, Speaker, Headset, BluetoothSCO, BluetoothA2DP;

    public static AudioRoute fromAudioDeviceInfo(AudioDeviceInfo device) {
        throw new UnsupportedOperationException("issue 8");
    }
}
