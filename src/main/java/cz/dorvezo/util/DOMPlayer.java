package cz.dorvezo.util;

import android.webkit.WebView;

public class DOMPlayer {
    public DOMPlayer(WebView webView) {
        throw new UnsupportedOperationException("issue 3");
    }

    public void pauseActivePlayback() {
        throw new UnsupportedOperationException("issue 3");
    }

    public void play(String tag, int index) {
        throw new UnsupportedOperationException("issue 3");
    }
}
