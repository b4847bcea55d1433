package cz.dorvezo.qrcode;

import android.net.Uri;
import android.webkit.WebView;

import cz.dorvezo.app.Application;
import cz.dorvezo.browser.UrlCommandService;

public final class QRCodeUtils {
    /**
     * Gives the page scanQrCode(), which scans a QR code and opens its URL.
     */
    public static void injectSoftphoneScript(WebView webView) {
        webView.evaluateJavascript("window.scanQrCode = function () { softphoneJsInterface.scanQrCode(); };", null);
    }

    /**
     * Opens the scanned URL: app commands in the app, anything else in the web view.
     */
    public static void handleUrl(WebView webView, String url) {
        if (!Application.getService(UrlCommandService.class).tryHandleExternalLink(Uri.parse(url))) {
            webView.loadUrl(url);
        }
    }
}
