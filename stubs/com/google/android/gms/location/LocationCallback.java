// Stand-in for Google Play services location (play-services-location), which runs only through the
// Google Play services app, a host program these machines lack: the callback that the client calls.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
