/*
 * Robolectric tests of the page-to-app bridge in BrowserView and of the QR scanner JavaScript
 * interface. A WebView shadow records each evaluated script instead of running it. start stores
 * the IPC preference, launches MainActivity and finds the BrowserView, its web view and that
 * shadow. page clears the record, signals a page start, feeds JSON messages to onMessage, drains
 * the main looper and returns what the app sent back.
 */
package cz.dorvezo.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import cz.dorvezo.app.MainActivity;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.badge.BadgeService;
import cz.dorvezo.libsoftphone.support.SDKServices;
import cz.dorvezo.qrcode.QrScannerJsInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BridgeTest.RecordingWebView.class)
public class BridgeTest {
    /**
     * Replaces evaluateJavascript for every WebView in these tests, so scripts can be compared as
     * strings; the callback is never invoked.
     */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        final List<String> scripts = new ArrayList<>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
        }
    }

    private Activity mActivity;
    private BrowserView mView;
    private WebView mWebView;
    private RecordingWebView mShadow;

    private void start(boolean ipc) {
        setIpc(ipc);
        mActivity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/"))).setup().get();
        mView = (BrowserView) ((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildAt(0);
        mWebView = mView.findViewById(R.id.webView);
        mShadow = Shadow.extract(mWebView);
    }

    private static void setIpc(boolean ipc) {
        // commit writes synchronously, so the value is stored before the activity starts.
        PreferenceManager.getDefaultSharedPreferences(getApplication()).edit().putBoolean("allowIPCInCustomTab", ipc).commit();
    }

    private List<String> page(BrowserView view, String... messages) {
        mShadow.scripts.clear();
        // The page start is when the IPC shim is injected, which is why it is scripts.get(0).
        mShadow.getWebViewClient().onPageStarted(mWebView, "https://example.com/", null);
        for (String message : messages) {
            view.onMessage(message);
        }
        // Drains work posted to the main looper so that replies sent through it reach the record.
        shadowOf(Looper.getMainLooper()).idle();
        return mShadow.scripts;
    }

    /**
     * A HELLO handshake, a contact request for two numbers, and a badge update to 3.
     */
    private static final String[] MESSAGES = {
            "{\"type\":\"HELLO\",\"id\":1}",
            "{\"type\":\"REQUEST CONTACT\",\"id\":2,\"numbers\":[\"+420 123 456\",\"777\"]}",
            "{\"type\":\"BADGE UPDATE\",\"unreadCount\":3}"};

    @Test
    public void pageTalksToAppWhenAllowed() throws Exception {
        // Seeds the contact store with Jan at 420123456. The reply below matches him to +420 123
        // 456 and leaves 777 as Unknown.
        Files.write(new File(getApplication().getFilesDir(), "contacts.json").toPath(),
                "[{\"id\":\"1\",\"source\":\"contacts\",\"displayName\":\"Jan\",\"numbers\":[\"420123456\"]}]".getBytes());
        start(true);
        final List<Integer> badges = new ArrayList<>();
        // observeForever first delivers the current count, 0, and then 3 after MESSAGES[2].
        SDKServices.get(BadgeService.class).getBadgeCountFor(BadgeService.Channel.Browser).observeForever(badges::add);
        List<String> scripts = page(mView, MESSAGES[0], MESSAGES[1]);
        assertTrue(scripts.get(0).startsWith("javascript:window.IPC = window.IPC ||"));
        assertTrue(scripts.get(0).contains("AndroidInterface.onMessage(JSON.stringify(message))"));
        assertEquals("window.IPC && IPC.receive({\"id\":1,\"type\":\"HELLO\"});", scripts.get(1));
        // After answering HELLO, the app sends its own BADGE QUERY before it answers the contact
        // request.
        assertEquals("window.IPC && IPC.receive({\"type\":\"BADGE QUERY\"});", scripts.get(2));
        assertEquals("window.IPC && IPC.receive({\"id\":2,\"type\":\"REQUEST CONTACT\",\"contacts\":"
                + "[{\"name\":\"Jan\",\"number\":\"+420 123 456\"},{\"name\":\"Unknown\",\"number\":\"777\"}]});", scripts.get(3));
        page(mView, MESSAGES[2]);
        assertEquals(List.of(0, 3), badges);
        // A page of another origin gets no contacts.
        mWebView.loadUrl("https://other.example.com/");
        // On another origin only the shim is recorded, so the contact request gets no reply.
        assertEquals(1, page(mView, MESSAGES[1]).size());

        setIpc(false);
        // With IPC turned off even the shim is not injected, and nothing is evaluated.
        assertEquals(List.of(), page(mView, MESSAGES));
    }

    @Test
    public void scannedQrCodeOpensItsUrl() throws Exception {
        start(false);
        ((QrScannerJsInterface) mShadow.getJavascriptInterface("softphoneJsInterface")).scanQrCode();
        shadowOf(Looper.getMainLooper()).idle();
        final ShadowActivity.IntentForResult camera = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // Encodes the target URL as a 200 by 200 QR code and paints it pixel by pixel into the
        // bitmap a camera would return as the data extra.
        final BitMatrix matrix = new QRCodeWriter().encode("https://example.com/qr", BarcodeFormat.QR_CODE, 200, 200);
        final Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                picture.setPixel(x, y, matrix.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        shadowOf(mActivity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        shadowOf(Looper.getMainLooper()).idle();
        // The decoded URL is loaded into the web view.
        assertEquals("https://example.com/qr", mShadow.getLastLoadedUrl());
    }
}
