// Stand-in for Google Play services location (play-services-location), which runs only through the
// Google Play services app, a host program these machines lack: one platform location.
package com.google.android.gms.location;

import android.location.Location;

public class LocationResult {
    private final Location mLocation;

    LocationResult(Location location) {
        mLocation = location;
    }

    public Location getLastLocation() {
        return mLocation;
    }
}
