package cz.dorvezo.libsoftphone.internal.location;

public interface LocationSubscriber {
    int getUpdateIntervalSeconds();
}
