/*
 * Detects audio mode changes by reading AudioManager.getMode() every 150 ms on AndroidUtil.handler
 * and calling onAudioModeChanged when the value differs from the previous read. startListening and
 * stopListening switch the polling on and off, and mRunning together with mScheduled keeps at most
 * one poll queued.
 */
package cz.dorvezo.libsoftphone.internal.voiceunit;

import android.media.AudioManager;

import cz.dorvezo.ali.AndroidUtil;

/**
 * Polling implementation of the audio mode observer.
 * <p>
 * Runs a Runnable on {@link AndroidUtil#handler} that periodically checks the current audio mode.
 */
public class AudioModeObserverApi21Impl extends AudioModeObserverApiBase {
    private boolean mRunning = false;
    private boolean mScheduled = false;
    private static final int POLLING_INTERVAL_MILLIS = 150;
    /**
     * Starts as MODE_INVALID, so the first poll that reads a valid mode counts as a change.
     */
    private int mCurrentAudioMode = AudioManager.MODE_INVALID;

    public AudioModeObserverApi21Impl(Listener listener, AudioManager audioManager) {
        super(listener, audioManager);
    }

    @Override
    protected void startListening() {
        mRunning = true;
        schedule();
    }

    @Override
    protected void stopListening() {
        mRunning = false;
        AndroidUtil.handler.removeCallbacks(mUpdateCallback);
        // Cleared after the pending callback is removed, so a later startListening can schedule
        // again.
        mScheduled = false;
    }

    private void schedule() {
        if (!mRunning) return;
        if (mScheduled) return;
        AndroidUtil.handler.postDelayed(mUpdateCallback, POLLING_INTERVAL_MILLIS);
        mScheduled = true;
    }

    private final Runnable mUpdateCallback = () -> {
        // Cleared first so the schedule() call at the end can queue the next poll.
        mScheduled = false;
        int previous = mCurrentAudioMode;
        int current;
        try {
            current = getAudioManager().getMode();
        } catch (Exception exception) {
            // A failed read counts as MODE_INVALID, so a failure after a valid mode is reported as
            // a change.
            current = AudioManager.MODE_INVALID;
        }
        if (current != previous)
            onAudioModeChanged();
        mCurrentAudioMode = current;
        schedule();
    };
}
