package com.google.android.gms.location;

import android.location.Location;

public class LocationResult {
    public Location getLastLocation() {
        throw new UnsupportedOperationException("issue 7");
    }
}
