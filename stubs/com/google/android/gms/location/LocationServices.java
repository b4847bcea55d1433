// Stand-in for Google Play services location (play-services-location), which runs only through the
// Google Play services app, a host program these machines lack: makes the client on the platform LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
