/*
 * Requests every party's avatar from the ImageLoader and counts the outstanding callbacks; the
 * last one to arrive hands the filled array to the listener. Each callback writes into its own
 * party's slot, so the order of the replies does not matter.
 */
package cz.dorvezo.imageloader;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.libsoftphone.event.EventStream;

/**
 * Loads the avatars of an event stream's parties and hands them on together, in the parties' order,
 * with null for a party without one.
 */
public class EventStreamDrawableLoader {
    private final EventStream mEventStream;
    private final ImageLoader mImageLoader;
    private final ImageLoader.DrawablesLoadListener mListener;
    /**
     * Callbacks not yet received; each load resets it, so one instance runs one load at a time.
     */
    private int mPending;

    public EventStreamDrawableLoader(EventStream eventStream, ImageLoader imageLoader, ImageLoader.DrawablesLoadListener listener) {
        mEventStream = eventStream;
        mImageLoader = imageLoader;
        mListener = listener;
    }

    public void load() {
        final Drawable[] drawables = new Drawable[mEventStream.parties.length];
        mPending = drawables.length;
        // With no parties no callback would ever fire, so the empty array is delivered at once.
        if (mPending == 0) {
            mListener.onDrawablesLoadingFinished(drawables);
        }
        for (int i = 0; i < drawables.length; i++) {
            // A per-iteration copy of i, since the lambda cannot capture the changing loop
            // variable.
            final int index = i;
            mImageLoader.loadStreamPartyAvatar(mEventStream.parties[i], false, bitmap -> {
                drawables[index] = bitmap != null ? new BitmapDrawable(AndroidUtil.getResources(), bitmap) : null;
                if (--mPending == 0) {
                    mListener.onDrawablesLoadingFinished(drawables);
                }
            });
        }
    }
}
