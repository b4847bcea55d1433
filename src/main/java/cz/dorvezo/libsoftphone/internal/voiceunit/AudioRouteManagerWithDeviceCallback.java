package cz.dorvezo.libsoftphone.internal.voiceunit;

import android.media.AudioManager;

import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.data.AudioRoute;

public abstract class AudioRouteManagerWithDeviceCallback {
    public interface ApiListener {
    }

    protected AudioRouteManagerWithDeviceCallback(AudioManager audioManager, ApiListener listener) {
        throw new UnsupportedOperationException("issue 8");
    }

    protected AudioManager getAudioManager() {
        throw new UnsupportedOperationException("issue 8");
    }

    public abstract AudioRoute getRoute();

    public abstract void setRoute(AudioRoute route, boolean userSelected);

    public abstract boolean hasOnlyBluetoothWatch();

    public void registerListeners() {
        throw new UnsupportedOperationException("issue 8");
    }

    public void unregisterListeners() {
        throw new UnsupportedOperationException("issue 8");
    }

    public void tearDown() {
        throw new UnsupportedOperationException("issue 8");
    }

    protected abstract Log log();

    protected void notifyAudioRouteChanged() {
        throw new UnsupportedOperationException("issue 8");
    }

    protected void notifyAvailableRoutesChanged() {
        throw new UnsupportedOperationException("issue 8");
    }
}
