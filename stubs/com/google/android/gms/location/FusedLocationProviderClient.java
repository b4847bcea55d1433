package com.google.android.gms.location;

import android.os.Looper;

public class FusedLocationProviderClient {
    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        throw new UnsupportedOperationException("issue 7");
    }

    public void removeLocationUpdates(LocationCallback callback) {
        throw new UnsupportedOperationException("issue 7");
    }
}
