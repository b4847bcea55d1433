/*
 * Robolectric tests of app start-up and network watching. The first starts MainActivity with a
 * VIEW intent. It checks that the web view loaded that URL and that
 * BrowserClient.sIsBrowserVisible is set while the activity runs and cleared on pause. The second
 * registers a listener on Application.listeners and reports a loss and then a return of the
 * network to every ConnectivityManager callback.
 */
package cz.dorvezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cz.dorvezo.browser.BrowserClient;
import cz.dorvezo.libsoftphone.network.Network;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.widget.WebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {
    @Test
    public void launcherShowsTheBaseUrlAndTellsVisibility() {
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/start"))).setup();
        final WebView webView = controller.get().findViewById(cz.dorvezo.gui.R.id.webView);

        assertEquals("https://example.com/start", shadowOf(webView).getLastLoadedUrl());
        assertTrue(BrowserClient.sIsBrowserVisible);
        // Pausing the activity must clear the visibility flag.
        controller.pause();
        assertFalse(BrowserClient.sIsBrowserVisible);
    }

    @Test
    public void networkWatchTellsListeners() {
        final List<Network> told = new ArrayList<>();
        final Listeners.OnNetworkChangeDetected listener = told::add;
        Application.listeners.register(listener);
        final ConnectivityManager connectivityManager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);

        // With Robolectric's default active network, the listener is expected to hear None after
        // the loss and Mobile after the return.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivityManager).getNetworkCallbacks()) {
            callback.onLost(connectivityManager.getActiveNetwork());
            callback.onAvailable(connectivityManager.getActiveNetwork());
        }
        // Drains work queued on the main looper so that posted notifications arrive before the
        // listener is removed.
        shadowOf(Looper.getMainLooper()).idle();
        Application.listeners.unregister(listener);

        assertEquals(List.of(Network.None, Network.Mobile), told);
    }
}
