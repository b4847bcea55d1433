package cz.dorvezo.libsoftphone.internal.voiceunit;

import android.media.AudioManager;

/**
 * Watches the audio mode and tells its listener when it changes.
 */
public abstract class AudioModeObserverApiBase {
    public interface Listener {
        void onAudioModeChanged();
    }

    private final Listener mListener;
    private final AudioManager mAudioManager;

    protected AudioModeObserverApiBase(Listener listener, AudioManager audioManager) {
        mListener = listener;
        mAudioManager = audioManager;
    }

    public void start() {
        startListening();
    }

    public void stop() {
        stopListening();
    }

    protected AudioManager getAudioManager() {
        return mAudioManager;
    }

    protected void onAudioModeChanged() {
        mListener.onAudioModeChanged();
    }

    protected abstract void startListening();

    protected abstract void stopListening();
}
