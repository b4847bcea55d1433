/*
 * Starts and stops a privileged LocationService and fans its updates out to subscribers through
 * one shared LiveData. start() checks the location permission and location settings, then creates
 * the service in a task posted to AndroidUtil.handler. The service calls back into
 * onLocationUpdate, which sets the status and publishes the update. Every subscribe or unsubscribe
 * recomputes one request interval for the service from all subscribers' intervals. The status
 * moves from Stopped to Starting, then to Started or Error, and stop() returns it to Stopped.
 */
package cz.dorvezo.libsoftphone.internal.location;

import android.Manifest;

import androidx.lifecycle.MutableLiveData;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.Util;
import cz.dorvezo.libsoftphone.internal.process.PrivilegedManager;

import java.util.HashMap;
import java.util.Map;

/**
 * This class simplifies location usage.
 * <p>
 * Users of this class should call {@link #start}, {@link #stop} and {@link #subscribeForLocationUpdates}
 */
public class LocationManager implements LocationService.LocationServiceListener {
    private static final Log LOG = new Log(LocationManager.class);

    private LocationService mLocationService;
    private LocationStatus mStatus = LocationStatus.Stopped;

    private final MutableLiveData<LocationUpdate> mUpdates = new MutableLiveData<>();
    /**
     * Keyed by subscriber, so a subscriber is added only once and can be removed later; the keys
     * also supply the intervals for refreshClientUpdateInterval.
     */
    private final Map<LocationSubscriber, LocationSubscription> mSubscriptions = new HashMap<>();

    @JNI
    public LocationManager() {

    }

    @JNI
    public void start() {
        // Repeated start calls are ignored while a start is pending or running; from Stopped or
        // Error a new attempt is made.
        if (mStatus == LocationStatus.Starting || mStatus == LocationStatus.Started) {
            return;
        }

        if (!AndroidUtil.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION) ||
                !AndroidUtil.isLocationEnabled()) {
            LOG.error("Could not start LocationManager, because the appropriate permissions were not set!");
            mStatus = LocationStatus.Stopped;
            return;
        }

        // A service that already exists, e.g. after an Unknown update set the status to Error, is
        // kept and the status is left unchanged.
        if (mLocationService != null) {
            return;
        }

        // Set before posting so the queued task can tell whether stop() ran in between.
        mStatus = LocationStatus.Starting;

        AndroidUtil.handler.post(() -> {
            // If stop() ran before this task executed, the status is no longer Starting and
            // nothing is created.
            if (mStatus != LocationStatus.Starting || mLocationService != null) {
                return;
            }
            mLocationService = PrivilegedManager.getInstance().start(LocationService::new);
            if (mLocationService == null) {
                LOG.error("Could not start LocationService");
                mStatus = LocationStatus.Error;
                return;
            }

            // Applies the interval for subscribers that registered before the service existed,
            // since refreshClientUpdateInterval does nothing while mLocationService is null.
            refreshClientUpdateInterval();
            mLocationService.setServiceListener(this);
        });
    }

    @JNI
    public void stop() {
        if (mLocationService != null) {
            PrivilegedManager.getInstance().stop(mLocationService);
            mLocationService = null;
        }
        mStatus = LocationStatus.Stopped;
    }

    @Override
    public void onLocationUpdate(LocationUpdate latestLocationUpdate) {
        // A real fix marks the status Started, even after an Error. An Unknown update, such as the
        // service's timeout report, marks it Error. Other update types are only published.
        if (latestLocationUpdate instanceof LocationData) {
            mStatus = LocationStatus.Started;
        } else if (latestLocationUpdate instanceof LocationUpdate.Unknown) {
            mStatus = LocationStatus.Error;
        }
        mUpdates.setValue(latestLocationUpdate);
    }

    private void refreshClientUpdateInterval() {
        // With no subscribers the service keeps its last interval rather than being reset.
        if (mLocationService != null && !mSubscriptions.isEmpty()) {
            int[] intervals = mSubscriptions.keySet().stream()
                    .mapToInt(LocationSubscriber::getUpdateIntervalSeconds)
                    .toArray();
            // Intervals are whole seconds, and their common divisor lets one request rate serve
            // every subscriber. If Util.gcd gives 5 for subscribers at 10 s and 15 s, the request
            // becomes 5000 ms.
            int gcdMs = Util.gcd(intervals) * 1000;
            // A result of 0, e.g. when every subscriber asks for 0 seconds, falls back to
            // DEFAULT_UPDATE_INTERVAL_MS (1000). Positive values are raised to at least
            // MIN_UPDATE_INTERVAL_MS (250).
            gcdMs = gcdMs > 0 ? Math.max(gcdMs, LocationService.MIN_UPDATE_INTERVAL_MS) : LocationService.DEFAULT_UPDATE_INTERVAL_MS;
            mLocationService.setClientUpdateIntervalMs(gcdMs);
        }
    }

    @JNI
    public void subscribeForLocationUpdates(LocationSubscriber updateSubscriber) {
        if (mSubscriptions.containsKey(updateSubscriber)) {
            return;
        }
        LocationSubscription locationSubscription = new LocationSubscription(mUpdates, updateSubscriber);
        locationSubscription.activate();
        mSubscriptions.put(updateSubscriber, locationSubscription);

        refreshClientUpdateInterval();
    }

    @JNI
    public void unSubscribeFromLocationUpdates(LocationSubscriber updateSubscriber) {
        // Removing a subscriber that was never added does nothing and leaves the interval
        // untouched.
        LocationSubscription locationSubscription = mSubscriptions.remove(updateSubscriber);
        if (locationSubscription != null) {
            locationSubscription.close();
            refreshClientUpdateInterval();
        }
    }

    @JNI
    public LocationData getLastLocation() {
        // Returns null before the first update and whenever the latest update is Unknown, even if
        // an earlier fix was received.
        LocationUpdate lastUpdate = mUpdates.getValue();
        if (lastUpdate instanceof LocationData) {
            return (LocationData) lastUpdate;
        }
        return null;
    }

    @JNI
    public LocationStatus getStatus() {
        return mStatus;
    }
}
