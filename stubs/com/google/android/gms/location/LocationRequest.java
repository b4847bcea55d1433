// Stand-in for Google Play services location (play-services-location), which runs only through the
// Google Play services app, a host program these machines lack: the interval asked for.
package com.google.android.gms.location;

public class LocationRequest {
    final long mIntervalMillis;

    private LocationRequest(long intervalMillis) {
        mIntervalMillis = intervalMillis;
    }

    public static class Builder {
        private final long mIntervalMillis;

        public Builder(int priority, long intervalMillis) {
            mIntervalMillis = intervalMillis;
        }

        public LocationRequest build() {
            return new LocationRequest(mIntervalMillis);
        }
    }
}
