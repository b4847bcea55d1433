package cz.dorvezo.browser;

import android.webkit.WebView;

import cz.dorvezo.ali.Json;

import java.util.function.Consumer;

/**
 * Sends the app's messages to the page's object of the given name (see communicator.js).
 */
public class IPCMessageCommunicator {
    private final WebView mWebView;
    private final String mName;

    public IPCMessageCommunicator(WebView webView, String name) {
        mWebView = webView;
        mName = name;
    }

    public void sendHelloResponse(Json.Dict hello) {
        sendMessage(hello, res -> {});
    }

    /**
     * Answers the request: the message has the request's type and id.
     */
    public void sendMessage(Json.Dict request, Consumer<Json.Dict> fill) {
        final Json.Dict message = new Json.Dict().put("id", request.get("id"));
        send(request.get("type").asString(), message, fill);
    }

    public void sendNewMessage(String type, Consumer<Json.Dict> fill) {
        send(type, new Json.Dict(), fill);
    }

    private void send(String type, Json.Dict message, Consumer<Json.Dict> fill) {
        fill.accept(message.put("type", type));
        mWebView.evaluateJavascript("window." + mName + " && " + mName + ".receive(" + message + ");", null);
    }
}
