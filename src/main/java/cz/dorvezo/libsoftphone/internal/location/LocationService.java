/*
 * Runs inside the privileged-context lifecycle and turns fused location provider results into
 * LocationUpdate objects for a single listener. onCreate obtains the client, and onStart starts a
 * dedicated HandlerThread and requests high-accuracy updates at the current interval. onStop
 * removes the request and quits the thread. Results arrive on that thread and are re-posted to
 * AndroidUtil.handler before reaching the listener. A 15-second watchdog on AndroidUtil.handler
 * reports LocationUpdate.Unknown whenever no result arrives in time, and every result restarts it.
 */
package cz.dorvezo.libsoftphone.internal.location;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.HandlerThread;

import androidx.annotation.NonNull;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.internal.process.Privilege;
import cz.dorvezo.libsoftphone.internal.process.PrivilegedContext;

import java.util.EnumSet;

public class LocationService extends PrivilegedContext {
    private static final Log LOG = new Log(LocationService.class);

    /**
     * Lower bound that LocationManager applies to the combined subscriber interval.
     */
    public static final int MIN_UPDATE_INTERVAL_MS = 250;
    public static final int DEFAULT_UPDATE_INTERVAL_MS = 1000;

    @FunctionalInterface
    public interface LocationServiceListener {
        void onLocationUpdate(LocationUpdate latestLocationUpdate);
    }

    /**
     * Delay after which the watchdog reports an Unknown update if no location result has arrived.
     */
    public static final int LOCATION_TIMEOUT_MS = 15000;

    private LocationServiceListener mServiceListener;
    private FusedLocationProviderClient mClient;
    private HandlerThread mServiceThread;

    /**
     * Kept while tracking is stopped, so the next startLocationTracking uses the latest requested
     * interval.
     */
    private int mClientUpdateIntervalMs = DEFAULT_UPDATE_INTERVAL_MS;

    /**
     * Runs on AndroidUtil.handler and re-arms itself, so while tracking it keeps reporting Unknown
     * every 15 s until a result arrives or stopLocationTracking removes it.
     */
    private final Runnable mLocationTimeoutCb = () -> {
        LOG.warning("Location update timeout ran out.");
        if (mServiceListener != null) {
            mServiceListener.onLocationUpdate(new LocationUpdate.Unknown());
        }
        // Timeout is finished and will automatically repeat
        postLocationTimeoutCallback();
    };

    private final LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(@NonNull LocationResult locationResult) {
            // Results that arrive before a listener is set are dropped and do not reset the
            // watchdog.
            if (mServiceListener != null) {
                postLocationTimeoutCallback();

                // Only the newest location of the batch is used; a null location becomes an
                // Unknown update.
                final Location location = locationResult.getLastLocation();
                // Moves from the service thread to AndroidUtil.handler, so the listener is called
                // on the same handler as the watchdog.
                AndroidUtil.handler.post(() -> {
                    final LocationUpdate locationUpdate = location != null ?
                            new LocationData(location.getLatitude(), location.getLongitude(), location.getAccuracy()) :
                            new LocationUpdate.Unknown();
                    mServiceListener.onLocationUpdate(locationUpdate);
                });
            }
        }
    };

    public LocationService() {
        super(EnumSet.of(Privilege.Location));
    }

    public void setClientUpdateIntervalMs(int clientUpdateIntervalMs) {
        // An unchanged interval returns early, so the request is not issued again.
        if (mClientUpdateIntervalMs == clientUpdateIntervalMs) {
            return;
        }
        mClientUpdateIntervalMs = clientUpdateIntervalMs;
        // While tracking is not running, updateLocationRequest returns without acting, and the
        // stored value is applied on the next start.
        updateLocationRequest(new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, mClientUpdateIntervalMs).build());
    }

    public void setServiceListener(LocationServiceListener serviceListener) {
        mServiceListener = serviceListener;
    }

    @Override
    public void onCreate() {
        mClient = LocationServices.getFusedLocationProviderClient(this);
    }

    @Override
    public void onStart() {
        startLocationTracking();
    }

    @Override
    public void onStop() {
        stopLocationTracking();
    }

    @Override
    public void onDestroy() {
        mClient = null;
    }

    private void startLocationTracking() {
        // Its looper receives the provider callbacks passed in updateLocationRequest.
        mServiceThread = new HandlerThread(LOG.tag);
        mServiceThread.start();

        updateLocationRequest(new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, mClientUpdateIntervalMs).build());
        // Arms the watchdog at start, so a provider that never delivers still produces an Unknown
        // update after LOCATION_TIMEOUT_MS.
        postLocationTimeoutCallback();
    }

    public void stopLocationTracking() {
        // The request and watchdog are removed before the thread quits and is dropped; the null
        // thread then makes updateLocationRequest return early.
        mClient.removeLocationUpdates(mLocationCallback);
        AndroidUtil.handler.removeCallbacks(mLocationTimeoutCb);

        mServiceThread.quitSafely();
        mServiceThread = null;
    }

    @SuppressLint("MissingPermission")
    private void updateLocationRequest(LocationRequest locationRequest) {
        // Skips when the client is not created or tracking is not running, because the request
        // needs a live looper.
        if (mClient == null || mServiceThread == null || !mServiceThread.isAlive()) {
            return;
        }
        mClient.requestLocationUpdates(locationRequest, mLocationCallback, mServiceThread.getLooper());
    }

    private void postLocationTimeoutCallback() {
        // Removing first keeps at most one watchdog pending, so each call restarts the 15 s
        // countdown.
        AndroidUtil.handler.removeCallbacks(mLocationTimeoutCb);
        AndroidUtil.handler.postDelayed(mLocationTimeoutCb, LOCATION_TIMEOUT_MS);
    }

}
