package cz.dorvezo.libsoftphone.internal.voiceunit;

import android.media.AudioManager;

public abstract class AudioModeObserverApiBase {
    public interface Listener {
    }

    protected AudioModeObserverApiBase(Listener listener, AudioManager audioManager) {
        throw new UnsupportedOperationException("issue 8");
    }

    protected AudioManager getAudioManager() {
        throw new UnsupportedOperationException("issue 8");
    }

    protected void onAudioModeChanged() {
        throw new UnsupportedOperationException("issue 8");
    }

    protected abstract void startListening();

    protected abstract void stopListening();
}
