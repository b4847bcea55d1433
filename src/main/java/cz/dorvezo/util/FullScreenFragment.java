package cz.dorvezo.util;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

public class FullScreenFragment {
    public interface FullScreenInterface {
        void showFullScreen(View view, LifecycleOwner owner, Runnable onClosed);

        void closeFullScreen();
    }

    public static FullScreenInterface getFullScreen() {
        throw new UnsupportedOperationException("issue 3");
    }
}
