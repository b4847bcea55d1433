package cz.dorvezo.util;

import android.view.View;
import android.webkit.WebChromeClient;

import androidx.lifecycle.LifecycleOwner;

/**
 * The web view's chrome client: hands the page's full-screen (custom) view to the listener.
 */
public class ChromeClientHandler {
    public interface ClientHandlerListener {
        void onShowCustomView(View view);

        void onHideCustomView();
    }

    private final WebChromeClient mWebChromeClient;

    public ChromeClientHandler(LifecycleOwner owner, ClientHandlerListener listener) {
        mWebChromeClient = new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                listener.onShowCustomView(view);
            }

            @Override
            public void onHideCustomView() {
                listener.onHideCustomView();
            }
        };
    }

    public WebChromeClient getWebChromeClient() {
        return mWebChromeClient;
    }
}
