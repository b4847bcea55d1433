package cz.dorvezo.libsoftphone.internal.location;

public enum LocationStatus {
    Stopped, Starting, Started, Error
}
