/*
 * Attaches a caller's view to the activity window's decor view at full size on a black background,
 * hides the status and navigation bars, and later detaches it and runs a close callback.
 * getFullScreen returns a new anonymous implementation that keeps the shown view and callback in
 * its own fields. closeFullScreen must therefore follow showFullScreen on the same instance, or
 * its fields are still null.
 */
package cz.dorvezo.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

/**
 * Shows a view full screen over the owner's activity window.
 */
public class FullScreenFragment {
    public interface FullScreenInterface {
        void showFullScreen(View view, LifecycleOwner owner, Runnable onClosed);

        void closeFullScreen();
    }

    @SuppressWarnings("deprecation")
    public static FullScreenInterface getFullScreen() {
        return new FullScreenInterface() {
            private View mView;
            private Runnable mOnClosed;

            @Override
            public void showFullScreen(View view, LifecycleOwner owner, Runnable onClosed) {
                mView = view;
                mOnClosed = onClosed;
                view.setBackgroundColor(Color.BLACK);
                // The owner must really be an Activity, or this cast throws.
                final ViewGroup decor = (ViewGroup) ((Activity) owner).getWindow().getDecorView();
                decor.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }

            @Override
            public void closeFullScreen() {
                final ViewGroup decor = (ViewGroup) mView.getParent();
                decor.removeView(mView);
                decor.setSystemUiVisibility(0);
                mOnClosed.run();
            }
        };
    }
}
