package cz.dorvezo.browser;

import android.webkit.WebView;

import cz.dorvezo.ali.Json;

import java.util.function.Consumer;

public class IPCMessageCommunicator {
    public IPCMessageCommunicator(WebView webView, String name) {
        throw new UnsupportedOperationException("issue 4");
    }

    public void sendHelloResponse(Json.Dict hello) {
        throw new UnsupportedOperationException("issue 4");
    }

    public void sendMessage(Json.Dict request, Consumer<Json.Dict> fill) {
        throw new UnsupportedOperationException("issue 4");
    }

    public void sendNewMessage(String type, Consumer<Json.Dict> fill) {
        throw new UnsupportedOperationException("issue 4");
    }
}
