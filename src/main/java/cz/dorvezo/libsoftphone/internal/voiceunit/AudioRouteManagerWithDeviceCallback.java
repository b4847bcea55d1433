package cz.dorvezo.libsoftphone.internal.voiceunit;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.data.AudioRoute;

/**
 * Gets and sets the audio route and tells its listener of route changes and of audio devices coming and going.
 */
public abstract class AudioRouteManagerWithDeviceCallback {
    public interface ApiListener {
        void onAudioRouteChanged();

        void onAvailableAudioRoutesChanged();
    }

    private final AudioManager mAudioManager;
    private ApiListener mListener;

    private final AudioDeviceCallback mDeviceCallback = new AudioDeviceCallback() {
        @Override
        public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
            log().info("%d audio devices added", addedDevices.length);
            notifyAvailableRoutesChanged();
        }

        @Override
        public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
            log().info("%d audio devices removed", removedDevices.length);
            notifyAvailableRoutesChanged();
        }
    };

    protected AudioRouteManagerWithDeviceCallback(AudioManager audioManager, ApiListener listener) {
        mAudioManager = audioManager;
        mListener = listener;
    }

    protected AudioManager getAudioManager() {
        return mAudioManager;
    }

    public abstract AudioRoute getRoute();

    public abstract void setRoute(AudioRoute route, boolean userSelected);

    public abstract boolean hasOnlyBluetoothWatch();

    public void registerListeners() {
        mAudioManager.registerAudioDeviceCallback(mDeviceCallback, AndroidUtil.handler);
    }

    public void unregisterListeners() {
        mAudioManager.unregisterAudioDeviceCallback(mDeviceCallback);
    }

    /**
     * Stops telling the listener of changes.
     */
    public void tearDown() {
        mListener = null;
    }

    protected abstract Log log();

    protected void notifyAudioRouteChanged() {
        if (mListener != null) {
            mListener.onAudioRouteChanged();
        }
    }

    protected void notifyAvailableRoutesChanged() {
        if (mListener != null) {
            mListener.onAvailableAudioRoutesChanged();
        }
    }
}
