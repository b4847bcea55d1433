/*
 * Hosts one BrowserView that shows the URL in the Intent's data, reloads that URL when the view
 * asks for its base URL and forwards the view's unread count to the badge service's Browser
 * channel. BrowserClient is flagged visible only between onResume and onPause, and the view gets
 * the first chance at each back press.
 */
package cz.dorvezo.app;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cz.dorvezo.browser.BrowserClient;
import cz.dorvezo.browser.BrowserView;
import cz.dorvezo.libsoftphone.badge.BadgeService;
import cz.dorvezo.libsoftphone.support.SDKServices;

/**
 * The browser tab: shows the page of the URL in the Intent's data.
 */
public class MainActivity extends AppCompatActivity {
    private BrowserView mBrowserView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBrowserView = new BrowserView(this);
        setContentView(mBrowserView);
        mBrowserView.setLifecycleOwner(this);
        mBrowserView.setListener(new BrowserView.Listener() {
            @Override
            public boolean isContainerAvailable() {
                return false;
            }

            @Override
            public void onLoadBaseURL() {
                loadBaseUrl();
            }
        });
        final BadgeService badgeService = SDKServices.get(BadgeService.class);
        mBrowserView.onBadgeUpdated(count -> badgeService.setCountUnread(BadgeService.Channel.Browser, count));
        loadBaseUrl();
    }

    private void loadBaseUrl() {
        // An Intent without data leaves the view empty, since nothing is loaded.
        final Uri baseUrl = getIntent().getData();
        if (baseUrl != null) {
            mBrowserView.loadUrl(baseUrl.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BrowserClient.sIsBrowserVisible = true;
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so the flag is already false while the pause runs.
        BrowserClient.sIsBrowserVisible = false;
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The default back action, which finishes the activity, runs only when the view reports it
        // did not handle the press.
        if (!mBrowserView.handleBackPressed()) {
            super.onBackPressed();
        }
    }
}
