package cz.dorvezo.util;

import android.view.View;
import android.webkit.WebChromeClient;

import androidx.lifecycle.LifecycleOwner;

public class ChromeClientHandler {
    public interface ClientHandlerListener {
        void onShowCustomView(View view);

        void onHideCustomView();
    }

    public ChromeClientHandler(LifecycleOwner owner, ClientHandlerListener listener) {
        throw new UnsupportedOperationException("issue 3");
    }

    public WebChromeClient getWebChromeClient() {
        throw new UnsupportedOperationException("issue 3");
    }
}
