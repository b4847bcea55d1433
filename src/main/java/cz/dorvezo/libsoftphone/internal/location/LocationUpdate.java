package cz.dorvezo.libsoftphone.internal.location;

public class LocationUpdate {
    public static class Unknown extends LocationUpdate {
    }
}
