package cz.dorvezo.libsoftphone.internal.location;

public class LocationData extends LocationUpdate {
    public LocationData(double latitude, double longitude, float accuracy) {
        throw new UnsupportedOperationException("issue 7");
    }
}
