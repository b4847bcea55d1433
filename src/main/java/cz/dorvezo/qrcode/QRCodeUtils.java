package cz.dorvezo.qrcode;

import android.webkit.WebView;

public final class QRCodeUtils {
    public static void injectSoftphoneScript(WebView webView) {
        throw new UnsupportedOperationException("issue 4");
    }

    public static void handleUrl(WebView webView, String url) {
        throw new UnsupportedOperationException("issue 4");
    }
}
