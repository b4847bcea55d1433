// Stand-in for Google Play services location (play-services-location), which runs only through the
// Google Play services app, a host program these machines lack: hands on to the platform LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    private final LocationManager mLocationManager;
    private final Map<LocationCallback, LocationListener> mListeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        mLocationManager = context.getSystemService(LocationManager.class);
    }

    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        final LocationListener listener = mListeners.computeIfAbsent(callback,
                c -> location -> c.onLocationResult(new LocationResult(location)));
        // high accuracy, the only priority asked for: the GPS provider
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.mIntervalMillis, 0, listener, looper);
    }

    public void removeLocationUpdates(LocationCallback callback) {
        final LocationListener listener = mListeners.remove(callback);
        if (listener != null) {
            mLocationManager.removeUpdates(listener);
        }
    }
}
