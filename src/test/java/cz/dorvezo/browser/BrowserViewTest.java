/*
 * Robolectric tests of the browser screen's WebViewClient, WebChromeClient and download listener,
 * which call their callbacks directly. start launches MainActivity on URL and keeps the web view,
 * its shadow and its client. request fakes a WebResourceRequest, fail reports a load error, and
 * follow checks whether a link is taken over and returns the next started activity. open starts
 * PreferencesActivity and returns one preference.
 */
package cz.dorvezo.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.*;
import android.net.http.*;
import android.os.Environment;
import android.preference.EditTextPreference;
import android.util.Base64;
import android.view.*;
import android.webkit.*;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import cz.dorvezo.app.MainActivity;
import cz.dorvezo.forms.activity.PreferencesActivity;
import cz.dorvezo.gui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.*;

@RunWith(RobolectricTestRunner.class)
public class BrowserViewTest {
    private static final String URL = "https://a.example/";
    private MainActivity mActivity;
    private WebView mWebView;
    private ShadowWebView mShadow;
    private WebViewClient mClient;

    private void start() {
        mActivity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(URL))).setup().get();
        mWebView = mActivity.findViewById(R.id.webView);
        mShadow = shadowOf(mWebView);
        mClient = mShadow.getWebViewClient();
    }

    /**
     * The proxy answers getUrl with the parsed URL and every other method with the mainFrame flag,
     * so only boolean getters besides getUrl may be called on it.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(), new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : mainFrame);
    }

    private void fail(String url, boolean mainFrame, String description) {
        mClient.onReceivedError(mWebView, request(url, mainFrame), new WebResourceError() {
            public CharSequence getDescription() {
                return description;
            }

            public int getErrorCode() {
                return 0;
            }
        });
    }

    private Intent follow(String url, boolean overridden) {
        // The next started activity is null when the link launched nothing.
        assertEquals(overridden, mClient.shouldOverrideUrlLoading(mWebView, request(url, true)));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private EditTextPreference open(Intent intent, String title, String key) {
        final PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class, intent).setup().get();
        assertEquals(title, activity.getTitle());
        return (EditTextPreference) activity.findPreference(key);
    }

    @Test
    public void pageLinksAndSettings() {
        start();
        assertEquals(URL, mShadow.getLastLoadedUrl());
        // app:settings/prefs opens PreferencesActivity titled Preferences, where
        // callIntegrationMode reads managed.
        Intent intent = follow("app:settings/prefs", true);
        assertEquals(PreferencesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("managed", open(intent, "Preferences", "callIntegrationMode").getText());
        // An https link whose _cmd query is app:settings opens the Settings screen; the user agent
        // set there is checked after the next start.
        open(follow("https://host/?_cmd=app:settings", true), "Settings", "webUserAgent").setText("Agent/1");

        // An unknown app: link starts an intent with no component, tel: goes to another app, and a
        // plain https link stays in the web view.
        assertNull(follow("app:unknown", true).getComponent());
        assertEquals(Uri.parse("tel:1"), follow("tel:1", true).getData());
        assertNull(follow("https://a/", false));
        start();
        assertEquals("Agent/1", mWebView.getSettings().getUserAgentString());
    }

    @Test
    public void errorPageAndReload() {
        start();
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // the engine's default
        // A subframe failure and a main-frame cache miss load no error page; only the timeout
        // loads one and shows a toast.
        fail(URL + "frame", false, "net::ERR_FAILED");
        fail(URL, true, "net::ERR_CACHE_MISS");
        assertNull(mShadow.getLastLoadData());
        fail(URL, true, "net::ERR_TIMED_OUT");
        // The error page is base64 HTML data, and the same data URL stands in below for the page
        // being shown.
        final String data = mShadow.getLastLoadData().data, page = "data:text/html;base64," + data;
        assertTrue(new String(Base64.decode(data, 0)).contains("Check your connection"));
        assertEquals("The page could not be loaded", ShadowToast.getTextOfLatestToast());

        var callbacks = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).getNetworkCallbacks();
        mWebView.loadUrl(page);
        // Reload on tap is checked while the network is reported lost, and reload on reconnect
        // after it returns.
        callbacks.forEach(callback -> callback.onLost(ShadowNetwork.newInstance(1)));
        ShadowLooper.idleMainLooper();
        for (int action = 0; action < 2; action++) { // a tap
            mWebView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        }
        assertEquals(URL, mShadow.getLastLoadedUrl());
        mWebView.loadUrl(page);
        callbacks.forEach(callback -> callback.onAvailable(ShadowNetwork.newInstance(1)));
        ShadowLooper.idleMainLooper();
        assertEquals(URL, mShadow.getLastLoadedUrl());
    }

    @Test
    public void certificateDialogAndFullScreen() {
        start();
        final StringBuilder answers = new StringBuilder();
        final SslErrorHandler handler = new SslErrorHandler() {
            public void proceed() {
                answers.append("+");
            }

            public void cancel() {
                answers.append("-");
            }
        };
        // The certificate error is raised once for each button: positive must proceed and negative
        // must cancel, giving +-.
        for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            mClient.onReceivedSslError(mWebView, handler, new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("a", "b", "c", "d"), URL));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals("+-", answers.toString());

        final View video = new View(mActivity);
        // The video view is attached straight to the decor view and detached on hide, after which
        // the page gets a script calling play().
        mShadow.getWebChromeClient().onShowCustomView(video, null);
        assertSame(mActivity.getWindow().getDecorView(), video.getParent());
        mShadow.getWebChromeClient().onHideCustomView();
        assertNull(video.getParent());
        assertTrue(mShadow.getLastEvaluatedJavascript().contains("play()"));
    }

    private String download(String url, String disposition) throws Exception {
        // The Downloading toast is polled up to 100 times, 50 ms apart (about five seconds),
        // draining the main looper so the result toast can be posted.
        mShadow.getDownloadListener().onDownloadStart(url, "", disposition, "text/plain", 0);
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast().startsWith("Downloading"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void downloads() throws Exception {
        start();
        // No cookies for data: URLs, as in the engine
        ReflectionHelpers.setStaticField(ShadowCookieManager.class, "cookieManager", new RoboCookieManager() {
            public String getCookie(String url) {
                return url.startsWith("http") ? super.getCookie(url) : null;
            }
        });
        // Port 0 picks a free port. /missing has no context, so the server answers 404 and the
        // download reports failure.
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.txt", exchange -> { // served with the cookie only
            exchange.sendResponseHeaders("session=42".equals(exchange.getRequestHeaders().getFirst("Cookie")) ? 200 : 403, 5);
            exchange.getResponseBody().write("12345".getBytes());
            exchange.close();
        });
        server.start();
        final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        CookieManager.getInstance().setCookie(url, "session=42");
        // The name comes from Content-Disposition, and the file is served only because
        // CookieManager's cookie is sent.
        assertEquals("b.txt was downloaded", download(url + "a.txt", "attachment; filename=\"b.txt\""));
        assertEquals("The file could not be downloaded", download(url + "missing", ""));
        server.stop(0);
        // With the server stopped, a data: URL with no disposition is saved as untitled.txt.
        assertEquals("untitled.txt was downloaded", download("data:text/plain;base64,aGVsbG8=", ""));
        final Path folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toPath();
        assertEquals("12345", Files.readString(folder.resolve("b.txt")));
        assertEquals("hello", Files.readString(folder.resolve("untitled.txt")));
    }
}
