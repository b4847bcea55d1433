/*
 * Sets up the process on start: stores the application context in AndroidUtil, creates the SDK
 * preferences, starts the permission watch on activities, builds the service registry with the URL
 * command service, initializes the SDK services and then watches the default network. Network
 * changes reach listeners on the main thread as Wifi, Mobile, Other or None.
 */
package cz.dorvezo.app;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.browser.GuiUrlCommandServiceImpl;
import cz.dorvezo.browser.UrlCommandService;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.Preferences;
import cz.dorvezo.libsoftphone.internal.ServiceManager;
import cz.dorvezo.libsoftphone.network.Network;
import cz.dorvezo.libsoftphone.permission.Permission;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.libsoftphone.support.SDKServices;

public class Application extends android.app.Application {
    /**
     * A service of the app, served by {@link #getService}.
     */
    public interface Service {
    }

    /**
     * Shared listener registry; network-change listeners registered here hear every change of the
     * default network.
     */
    public static final Listeners listeners = new Listeners();

    private static ServiceManager<Service> sServices;

    @Override
    public void onCreate() {
        super.onCreate();
        AndroidUtil.setContext(this);
        // Comes after setContext because each Setting reads shared preferences through
        // AndroidUtil.getContext().
        Instance.preferences = new Preferences();
        Permission.watchActivities(this);

        sServices = new ServiceManager<>(this);
        sServices.register(UrlCommandService.class, GuiUrlCommandServiceImpl::new);
        SDKServices.init(this);

        startNetworkWatch();
    }

    public static <T> T getService(Class<T> type) {
        // Valid only after onCreate has set sServices; a type with no registration throws
        // IllegalArgumentException from ServiceManager.
        return sServices.get(type);
    }

    private void startNetworkWatch() {
        final ConnectivityManager connectivityManager = getSystemService(ConnectivityManager.class);
        connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(android.net.Network network) {
                final NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                // Wi-Fi is checked first, so a network with both Wi-Fi and cellular transports
                // reports Wifi; null capabilities report Other.
                if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    notifyNetwork(Network.Wifi);
                } else if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    notifyNetwork(Network.Mobile);
                } else {
                    notifyNetwork(Network.Other);
                }
            }

            @Override
            public void onLost(android.net.Network network) {
                // Any loss of the default network is reported as None, whatever network was lost.
                notifyNetwork(Network.None);
            }
        });
    }

    private static void notifyNetwork(Network network) {
        // The callback runs off the main thread, so listeners are notified through the main-thread
        // handler.
        AndroidUtil.handler.post(() -> listeners.notify(Listeners.OnNetworkChangeDetected.class,
                listener -> listener.onNetworkChangeDetected(network)));
    }
}
