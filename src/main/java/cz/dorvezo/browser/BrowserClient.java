/*
 * Routes a WebView's navigation, SSL and load-error callbacks to app behaviour: command URIs go to
 * UrlCommandService, non-web schemes open in another app, and http/https stay in the WebView. SSL
 * errors go first to an optional SSLErrorHandler, and main-frame load errors replace the page with
 * a themed HTML error page. Page start and finish are passed to an optional OnPageChangeListener,
 * with a progress dialog shown between them. The mIsPageLoadedSuccessfully flag is set false by
 * the error page and recomputed on each finish; it decides whether history is cleared when the
 * next page finishes.
 */
package cz.dorvezo.browser;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Application;
import cz.dorvezo.gui.R;
import cz.dorvezo.theme.Theme;
import cz.dorvezo.util.Conversions;
import cz.dorvezo.util.Util;

import java.io.File;

public class BrowserClient extends WebViewClient {

    private static final Log LOG = new Log(BrowserClient.class);

    public static final String LOCAL_ERROR_FILENAME = "browser_tab_web_error";
    public static final File PATH_ERROR_LOCAL = new File("html");
    public static final String[] ERROR_LOCAL_FORMATS = { "htm", "html" };
    public static final String URL_ERROR_LOCAL_SSL = "file:///android_asset/defaults/sslErrorPage.html";
    /**
     * Prefix looked for with contains() to tell that the error page is showing: onPageFinished
     * uses it to judge success, and BrowserView uses it to reload after the network returns.
     */
    public static final String ERROR_PAGE_STARTS_WITH = "data:text/html;";
    /**
     * Placeholder in the error template that loadErrorPage replaces with the themed
     * login/registration error message.
     */
    public static final String ERROR_CUSTOM_MESSAGE = "%@";
    /**
     * Static, so every client shares it; onPageStarted shows the loading dialog only while it is
     * true.
     */
    public static boolean sIsBrowserVisible;

    interface SSLErrorHandler {
        /**
         * Fired for ALL SSL errors, wrong hostname, wrong date, etc...
         * @see android.webkit.WebViewClient#onReceivedSslError(WebView, SslErrorHandler, SslError)
         */
        boolean onSslErrorReceived(final SslErrorHandler controller, final SslError error);
    }

    public interface OnPageChangeListener {

        void onPageStarted();

        void onPageFinished();

    }

    private final Context mContext;

    private ProgressDialog mLoading;
    private SSLErrorHandler mSslErrorHandler;
    private Handler mErrorDelay;
    /**
     * Starts false, so the first page to finish clears the WebView history.
     */
    private boolean mIsPageLoadedSuccessfully;
    private OnPageChangeListener mOnPageChangeListener;
    private final UrlCommandService mUrlCommandService = Application.getService(UrlCommandService.class);

    public BrowserClient(Context context) {
        mContext = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        final Uri uri = request.getUrl();

        // Give priority to custom URL commands
        if(mUrlCommandService.tryHandleExternalLink(uri)) {
            return true;
        }

        // Web schemes are left to the WebView: the default super implementation returns false, so
        // the WebView loads them itself.
        final String scheme = uri.getScheme();
        if("http".equals(scheme) || "https".equals(scheme)) {
            return super.shouldOverrideUrlLoading(view,request);
        }

        // Everything else, try opening in an external app
        Util.openUrl(mContext, uri);
        // Returning true stops the WebView from trying a scheme it cannot load, such as a mailto:
        // link, after it is handed to Util.openUrl.
        return true;
    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error)
    {
        // A handler that returns true has taken over the SslErrorHandler and must proceed or
        // cancel it itself; otherwise the default super behaviour cancels the load.
        if(mSslErrorHandler == null || !mSslErrorHandler.onSslErrorReceived(handler, error)) {
            super.onReceivedSslError(view, handler, error);
        }
    }

    /**
     * User friendly error message will be displayed
     * @see android.webkit.WebViewClient#onReceivedError
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);

        final CharSequence descriptionChars = error.getDescription();
        final String description = descriptionChars != null
                ? descriptionChars.toString()
                : null;

        // Subresource failures and ignorable cache misses are only logged; only a main-frame
        // failure replaces the page, so a broken image does not hide a working page.
        if (!request.isForMainFrame() || (!TextUtils.isEmpty(description) && shouldIgnorePageError(view,description))) {
            LOG.warning("Ignoring error \"%s\" while loading %s", description, request.getUrl());
            return;
        }

        loadErrorPage(view);
    }

    private boolean shouldIgnorePageError(WebView view, String description) {
        // Ignores only net::ERR_CACHE_MISS, and only while the WebView uses the default cache
        // mode; any other description or cache mode leads to the error page.
        return !TextUtils.isEmpty(description)
                && (
                        description.equals("net::ERR_CACHE_MISS")
                        && view != null        // If access to webview is not possible (shouldn't be possible here)
                        && view.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT
                ); // If the default cache mode is in use
    }

    public void setSslErrorHandler(final SSLErrorHandler sslErrorHandler) {
        mSslErrorHandler = sslErrorHandler;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageStarted();
        }

        // The dialog is indeterminate and cancelable, is created at most once per load, and only
        // while the browser is visible; onPageFinished resets mLoading so the next load can show
        // it again.
        if ((mLoading == null) && sIsBrowserVisible) {
            mLoading = ProgressDialog.show(mContext, null, Util.getFontSpannableString(mContext.getString(R.string.loading)), true, true);
        }
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {

        // After a load that ended on the error page, or before any load has succeeded, history is
        // cleared so back navigation starts from this page.
        if (!mIsPageLoadedSuccessfully) {
            view.clearHistory();
        }

        // A page counts as successful unless its URL contains the data:text/html; prefix.
        mIsPageLoadedSuccessfully = !url.contains(ERROR_PAGE_STARTS_WITH);

        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageFinished();
        }

        // Dismissal is wrapped so a failure while closing the dialog does not skip the cookie
        // flush below; mLoading is reset only if dismiss does not throw.
        try {
            if ((mLoading != null) && mLoading.isShowing()) {
                mLoading.dismiss();
            }
            mLoading = null;
        }
        catch(final Exception e) {
            e.printStackTrace();
        }

        // After everything has been done we flush the CookieManager.
        CookieManager.getInstance().flush();
    }

    private void loadErrorPage(final WebView view) {
        // Stops the failed load first so it cannot replace the error page afterwards.
        view.stopLoading();

        // The template comes from the theme; if none is found, nothing is loaded, but the success
        // flag is still cleared and the toast is still shown.
        final String rawContent = Conversions.toString( Theme.instance().open( PATH_ERROR_LOCAL, LOCAL_ERROR_FILENAME, ERROR_LOCAL_FORMATS ));
        if(rawContent != null) {
            String content = rawContent.contains(ERROR_CUSTOM_MESSAGE)
                    ? rawContent.replace(ERROR_CUSTOM_MESSAGE, Theme.getString("@login_registration_error_message"))
                    : rawContent;
            // The HTML is sent as base64 so that characters such as # or % in it are not read as
            // URL syntax by loadData.
            final String base64 = Base64.encodeToString(content.getBytes(), Base64.NO_PADDING);
            view.loadData(base64, "text/html", "base64");
        }

        // Marks the load as failed so the next onPageFinished clears history.
        mIsPageLoadedSuccessfully = false;
        Toast.makeText(mContext, mContext.getString(R.string.error_loading_page), Toast.LENGTH_SHORT).show();
    }

    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        mOnPageChangeListener = onPageChangeListener;
    }

}
