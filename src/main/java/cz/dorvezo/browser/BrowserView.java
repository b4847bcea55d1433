/*
 * Hosts a WebView and a progress view in one layout, showing the progress view from page start
 * until finish, and acts as BrowserClient's SSL and page-change handler. The constructor
 * configures the WebView, registers for network changes and, when IPC is allowed, exposes this
 * view to JavaScript as AndroidInterface. setLifecycleOwner must then be called to attach the
 * chrome client, the QR scanner bridge and the lifecycle observer. JavaScript messages arrive in
 * onMessage, are checked against the origin recorded by loadUrl, and are answered through
 * IPCMessageCommunicator, with badge counts passed to onBadgeUpdated listeners. ON_DESTROY from
 * the lifecycle owner unregisters everything and destroys the WebView.
 */
package cz.dorvezo.browser;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Application;
import cz.dorvezo.commons.Disposable;
import cz.dorvezo.content.GuiContext;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.libsoftphone.filestorage.FileUtil;
import cz.dorvezo.libsoftphone.network.Network;
import cz.dorvezo.libsoftphone.permission.Permission;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.qrcode.QRCodeUtils;
import cz.dorvezo.qrcode.QrScannerJsInterface;
import cz.dorvezo.util.ChromeClientHandler;
import cz.dorvezo.util.Conversions;
import cz.dorvezo.util.DOMPlayer;
import cz.dorvezo.util.FullScreenFragment;
import cz.dorvezo.util.ToastUtil;
import cz.dorvezo.util.ViewUtil;
import cz.dorvezo.util.WebFileDownloader;
import cz.dorvezo.widget.WebView;
import cz.dorvezo.widget.WebViewLifecycle;

import java.io.IOException;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Consumer;

public class BrowserView extends LinearLayout implements Listeners.OnNetworkChangeDetected, BrowserClient.SSLErrorHandler, BrowserClient.OnPageChangeListener, LifecycleEventObserver {
    /**
     * Implemented by the container: isContainerAvailable decides whether SSL errors are left to
     * BrowserClient's default handling, and onLoadBaseURL is called to reload when connectivity
     * returns or the user taps the page while offline.
     */
    public interface Listener {
        boolean isContainerAvailable();
        void onLoadBaseURL();
    }

    private static final Log LOG = new Log(BrowserView.class);

    protected WebView mWebView;

    private View mProgressView;
    private BrowserClient mBrowserClient;

    /**
     * Recomputed on each network change; true while the current network is Network.None.
     */
    boolean mNoInternetConnection = false;
    private long mTimeTouched;
    private Listener mListener;

    /**
     * Network from the previous change callback, null until the first one; used to notice the move
     * away from Network.None.
     */
    private Network mLastNetwork;
    private AlertDialog mDialog;
    private DOMPlayer mWebPlayer;
    private LifecycleOwner mLifecycleOwner;
    private ChromeClientHandler mChromeClientHandler;
    private FullScreenFragment.FullScreenInterface mFullScreenInterface;
    private IPCMessageCommunicator mIpcMessageCommunicator;
    /**
     * Insertion-ordered and without duplicates, so listeners are notified in the order they were
     * added, and adding one twice has no effect.
     */
    private Set<Consumer<Integer>> mBadgeUpdatedListeners = new LinkedHashSet<>();
    /**
     * Origin of the last URL given to loadUrl; REQUEST CONTACT messages are answered only from a
     * page with this origin.
     */
    private String mBaseOrigin;

    public BrowserView(Context context)
    {
        this(context, null);
    }

    public BrowserView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        final LayoutInflater inflater = LayoutInflater.from(context);

        inflater.inflate(R.layout.browser_view, this);

        // Registered here but unregistered only on ON_DESTROY, which reaches this view only after
        // setLifecycleOwner has been called.
        Application.listeners.register(this);

        mWebView = findViewById(R.id.webView);
        mProgressView = findViewById(R.id.progress_view);

        mBrowserClient = new BrowserClient(context);
        mBrowserClient.setSslErrorHandler(this);
        mBrowserClient.setOnPageChangeListener(this);
        mWebView.setWebViewClient(mBrowserClient);
        // The custom user agent is set before any URL is loaded, and only when preferences exist
        // and the value is non-empty; otherwise the WebView default stays.
        if (Instance.preferences != null) {
            //Use Custom UA before navigating to 3rd party services.
            final String webUserAgent = GuiContext.instance().webUserAgent.get();
            if (!TextUtils.isEmpty(webUserAgent)) {
                mWebView.getSettings().setUserAgentString(webUserAgent);
            }
        }
        // JavaScript may open multiple windows automatically; zoom works by gesture, with the
        // on-screen controls hidden.
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebPlayer = new DOMPlayer(mWebView);
        mWebView.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mTimeTouched = System.currentTimeMillis();
                    break;

                case MotionEvent.ACTION_UP:
                    // On release, if offline with a listener set and the recorded touch time is
                    // not below the tap timeout, the container reloads the base URL; returning
                    // false still lets the WebView handle the touch.
                    if (mTimeTouched >= ViewConfiguration.getTapTimeout() && mNoInternetConnection && mListener != null) {
                        mListener.onLoadBaseURL();
                    }
                    break;
            }

            return false;
        });
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            // Below Android Q the storage write permission is requested first, and the download
            // runs only if it is granted; from Q on it runs directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                final Permission permission = Permission.fromStrings(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permission.request((permissions, result) -> {
                    if (result.isGranted()) {
                        downloadWebFile(url, contentDisposition, mimetype);
                    }
                });
            } else {
                downloadWebFile(url, contentDisposition, mimetype);
            }
        });

        // The IPC channel and the AndroidInterface bridge exist only if IPC is allowed when the
        // view is built; onMessage checks the setting again for each message.
        if (GuiContext.instance().allowIPCInCustomTab.get()) {
            mIpcMessageCommunicator = new IPCMessageCommunicator(mWebView, "IPC");
            mWebView.addJavascriptInterface(this, "AndroidInterface");
        }
    }

    public WebViewLifecycle getWebViewLifecycle() {
        return mWebView;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
        // Observing the owner's lifecycle is what later triggers onDestroy and the pausing of
        // playback.
        mLifecycleOwner.getLifecycle().addObserver(this);
        mChromeClientHandler = new ChromeClientHandler(mLifecycleOwner, new ClientHandlerCallback());
        mWebView.setWebChromeClient(mChromeClientHandler.getWebChromeClient());
        // The QR scanner bridge is exposed to page JavaScript as softphoneJsInterface and reports
        // scanned values to onQrCodeResult.
        mWebView.addJavascriptInterface(new QrScannerJsInterface(mLifecycleOwner, this::onQrCodeResult), "softphoneJsInterface");
    }

    @JavascriptInterface
    public void onMessage(String message) {
        // Bridge calls arrive on a WebView background thread, so handling is posted to
        // AndroidUtil.handler; the WebView and the listeners are touched only inside that posted
        // block.
        AndroidUtil.handler.post(() -> {
            if (!GuiContext.instance().allowIPCInCustomTab.get()) {
                return;
            }

            Json.Dict data = Json.parse(message).asDict();
            String messageType = data.get("type").asString();

            // HELLO is answered, then the page is sent a BADGE QUERY message whose reply callback
            // does nothing.
            if ("HELLO".equalsIgnoreCase(messageType)) {
                mIpcMessageCommunicator.sendHelloResponse(data);
                mIpcMessageCommunicator.sendNewMessage("BADGE QUERY", res -> {});

            } else if ("REQUEST CONTACT".equalsIgnoreCase(messageType) && originOf(mWebView.getUrl()).equals(mBaseOrigin)) {
                Json.Array numbers = data.get("numbers").asArray();
                Json.Array contacts = new Json.Array();

                for (Json number : numbers) {
                    // Each number is matched against contacts; the display name is returned only
                    // if a contact or quick-dial record matched, otherwise "Unknown", and the
                    // number is echoed back as given.
                    StreamParty party = new StreamParty(number.asString());
                    party.match(null);
                    Json.Dict contact =  new Json.Dict();

                    contact.put("name", party.contactId != null || party.quickDialRecordId != null ? party.displayName : "Unknown");
                    contact.put("number", number.asString());
                    contacts.add(contact);
                }

                // The reply is built from the request and carries a contacts array in the same
                // order as the numbers.
                mIpcMessageCommunicator.sendMessage(data, res -> res.put("contacts", contacts));

            } else if ("BADGE UPDATE".equalsIgnoreCase(messageType)) {
                // A message without an integer unreadCount is ignored; otherwise every registered
                // listener gets the count.
                data.getInt("unreadCount").ifPresent(badgeCount -> {
                    mBadgeUpdatedListeners
                            .stream()
                            .forEach(l -> l.accept(badgeCount));
                });
            }
        });
    }

    @Override
    public void onNetworkChangeDetected(Network network) {
        if (mWebView != null) {
            final String currentUrl = mWebView.getUrl();
            // The base URL is reloaded only when the error page is showing and this is the first
            // change reported after Network.None.
            if (currentUrl != null && currentUrl.contains(BrowserClient.ERROR_PAGE_STARTS_WITH) && mLastNetwork == Network.None && mListener != null) {
                mListener.onLoadBaseURL();
            }
        }
        
        // The fields are updated after the check, so the check above still sees the network from
        // before this change.
        mNoInternetConnection = network == Network.None;
        mLastNetwork = network;
    }

    @Override
    public void onPageStarted() {

        // communicator.js is read from the assets and formatted with "IPC" for both placeholders,
        // then run in the new page; if reading fails, the error is logged and no script runs.
        if (GuiContext.instance().allowIPCInCustomTab.get()) {
            String code = null;
            try {
                code = String.format(Conversions.toString(getContext().getAssets().open("communicator.js")), "IPC", "IPC");
            } catch (IOException e) {
                LOG.fail("Failed to read communicator JavaScript: %s", e);
            }
            if(code != null) {
                mWebView.evaluateJavascript("javascript:" + code, null);
            }
        }

        // The WebView is hidden and the progress view shown until onPageFinished reverses it.
        updateViewVisibility(false);
    }

    @Override
    public void onPageFinished() {
        // The QR script is injected on every finished page, because a newly loaded page starts
        // without earlier injected scripts.
        QRCodeUtils.injectSoftphoneScript(mWebView);
        updateViewVisibility(true);
    }

    @Override
    public boolean onSslErrorReceived(final SslErrorHandler handler, final SslError error) {
        // Returning false makes BrowserClient fall back to the default handling, which cancels the
        // load, whenever the container is available.
        if (mListener != null && mListener.isContainerAvailable()) {
            return false;
        }

        // Only one certificate dialog is shown at a time; an earlier one is dismissed first.
        if (mDialog != null) {
            mDialog.dismiss();
        }

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());

        dialogBuilder.setNegativeButton(R.string.certificate_invalid_abort, (dialog, which) -> {
            dialog.dismiss();
            handler.cancel();
        });

        // Trust proceeds with the load despite the certificate error; abort cancels it.
        dialogBuilder.setPositiveButton(R.string.trust, (dialog, which) -> {
            dialog.dismiss();
            handler.proceed();
        });

        dialogBuilder.setTitle(R.string.certificate_invalid_title);
        dialogBuilder.setMessage(AndroidUtil.getResources().getString(R.string.certificate_invalid, error.getUrl()));
        mDialog = dialogBuilder.create();
        ViewUtil.setDialogShowListener(mDialog);
        mDialog.show();

        // True tells BrowserClient that the dialog now owns the handler.
        return true;
    }

    private void onQrCodeResult(final Collection<String> url) {
        // Only the first scanned value is used; an empty result does nothing.
        if (url.isEmpty()) return;
        QRCodeUtils.handleUrl(mWebView, url.stream().findFirst().get());
    }

    private void updateViewVisibility(boolean visible) {
        mWebView.setVisibility(visible ? VISIBLE : GONE);
        mProgressView.setVisibility(visible ? GONE : VISIBLE);
    }

    public Disposable onBadgeUpdated(Consumer<Integer> listener) {
        // The returned Disposable removes this listener again.
        mBadgeUpdatedListeners.add(listener);
        return Disposable.fromRunnable(() -> mBadgeUpdatedListeners.remove(listener));
    }

    /**
     * Returns true when the back press went to WebView history, and false so the caller handles
     * it.
     */
    public boolean handleBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }

        return false;
    }

    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // The origin is recorded for REQUEST CONTACT checks before loading; a null or empty
            // URL is ignored and keeps the previous origin.
            mBaseOrigin = originOf(url);
            mWebView.loadUrl(url);
        }
    }

    private static String originOf(String url) {
        final Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    private String createUrl(String url) {
        return url.startsWith("blob:")
                ? url.replaceFirst("blob:", "")
                : url;
    }

    private String createFileName(String url, String contentDisposition, String mimetype) {
        String suggestedFilename = "";
        // Takes the filename= value from Content-Disposition with any quotes still attached, e.g.
        // attachment; filename="a.pdf" gives a.pdf wrapped in its quotes.
        for (String value : contentDisposition.split(";")) {
            if (value.trim().startsWith("filename=")) {
                suggestedFilename = value.trim().split("=")[1];
                break;
            }
        }

        // For data URLs, the suggested name is returned as it is, or else an untitled name is
        // passed to FileUtil.parseFileName with the MIME type.
        if (URLUtil.isDataUrl(url)) {
            return TextUtils.isEmpty(suggestedFilename)
                    ? FileUtil.parseFileName(getContext().getString(R.string.untitled_file_name), mimetype)
                    : suggestedFilename;

        } else {
             // Otherwise the fallback order is the suggested name, then the last URL path segment,
             // then URLUtil.guessFileName.
             String fileName = TextUtils.isEmpty(suggestedFilename)
                    ? Uri.parse(url).getLastPathSegment()
                    : suggestedFilename;

            fileName = TextUtils.isEmpty(fileName)
                    ? URLUtil.guessFileName(url, contentDisposition, mimetype)
                    : fileName;

            // Strips one leading and one trailing double quote, so the quoted "a.pdf" becomes
            // a.pdf.
            return fileName.replaceAll("^\"|\"$", "");
        }
    }

    private void downloadWebFile(String url, String contentDisposition, String mimetype) {
        Uri uri = Uri.parse(createUrl(url));
        String fileName = createFileName(uri.toString(), contentDisposition, mimetype);

        // The callback reports success with the stored file name, or failure when data is null.
        WebFileDownloader webFileDownloader = new WebFileDownloader(data -> {
            if (data != null) {
                ToastUtil.longToast(R.string.file_downloaded_message, data.getFileName());
            } else {
                ToastUtil.longToast(R.string.error_downloading_file);
                LOG.error("Cannot download file: \u201c%s", fileName);
            }
        });

        // Cookies are taken for the URL as received from the WebView, before any blob: prefix was
        // removed.
        webFileDownloader.download(new WebFileDownloader.DownloadRequest.Builder(uri, fileName)
                        .setCookie(CookieManager.getInstance().getCookie(url))
                        .build());

        // This toast appears as soon as the request is handed over, before the callback reports
        // the outcome.
        ToastUtil.longToast(R.string.downloading_file, fileName);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_DESTROY:
                // The network registration from the constructor and this observer are removed
                // before the WebView is destroyed.
                Application.listeners.unregister(this);
                source.getLifecycle().removeObserver(this);
                onDestroy();
            break;
            case ON_PAUSE:
                // Pausing the owner pauses active page media, so it does not keep playing in the
                // background.
                mWebPlayer.pauseActivePlayback();
            break;
        }
    }

    public void onDestroy()
    {
        mWebView.destroy();
    }

    /**
     * Chrome client callbacks for fullscreen content, shown through FullScreenFragment.
     */
    public class ClientHandlerCallback implements ChromeClientHandler.ClientHandlerListener {
        @Override
        public void onShowCustomView(View view) {
            // Without a lifecycle owner, fullscreen is not shown.
            if(mLifecycleOwner == null) return;

            mFullScreenInterface = FullScreenFragment.getFullScreen();
            // When fullscreen closes, the WebView is resumed and the DOM player is asked to play
            // with "video" and 0.
            mFullScreenInterface.showFullScreen(view, mLifecycleOwner, () -> {
                mWebView.onResume();
                mWebPlayer.play("video", 0);
            });
        }

        @Override
        public void onHideCustomView() {
            if(mFullScreenInterface == null) return;
            mFullScreenInterface.closeFullScreen();
            // Cleared so that a later hide without a new show does nothing.
            mFullScreenInterface = null;
        }
    }
}
