package cz.dorvezo.libsoftphone.internal.location;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

/**
 * Hands the location updates to one subscriber while active.
 */
public class LocationSubscription {
    private final LiveData<LocationUpdate> mUpdates;
    private final Observer<LocationUpdate> mObserver;

    public LocationSubscription(LiveData<LocationUpdate> updates, LocationSubscriber subscriber) {
        mUpdates = updates;
        mObserver = subscriber::onLocationUpdate;
    }

    public void activate() {
        mUpdates.observeForever(mObserver);
    }

    public void close() {
        mUpdates.removeObserver(mObserver);
    }
}
