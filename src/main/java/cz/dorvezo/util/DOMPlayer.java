package cz.dorvezo.util;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Plays and pauses the media elements of the page in a web view.
 */
public class DOMPlayer {
    private final WebView mWebView;

    public DOMPlayer(WebView webView) {
        mWebView = webView;
    }

    public void pauseActivePlayback() {
        mWebView.evaluateJavascript("document.querySelectorAll('audio, video').forEach(function (m) { m.pause(); });", null);
    }

    /**
     * Plays the page's element of that tag at that index, if there is one.
     */
    public void play(String tag, int index) {
        mWebView.evaluateJavascript("(function () { var m = document.getElementsByTagName(" + JSONObject.quote(tag) + ")[" + index
                + "]; if (m) { m.play(); } })();", null);
    }
}
