/*
 * An immutable location fix whose fields are read by the native SDK, hence the JNI marks that keep
 * them.
 */
package cz.dorvezo.libsoftphone.internal.location;

import cz.dorvezo.ali.JNI;

/**
 * A location fix: degrees and accuracy in meters.
 */
public class LocationData extends LocationUpdate {
    @JNI
    public final double latitude;
    @JNI
    public final double longitude;
    @JNI
    public final float accuracy;

    public LocationData(double latitude, double longitude, float accuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
    }
}
