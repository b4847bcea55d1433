package cz.dorvezo.libsoftphone.internal.location;

import androidx.lifecycle.LiveData;

public class LocationSubscription {
    public LocationSubscription(LiveData<LocationUpdate> updates, LocationSubscriber subscriber) {
        throw new UnsupportedOperationException("issue 7");
    }

    public void activate() {
        throw new UnsupportedOperationException("issue 7");
    }

    public void close() {
        throw new UnsupportedOperationException("issue 7");
    }
}
