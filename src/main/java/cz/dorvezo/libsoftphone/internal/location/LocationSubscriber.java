package cz.dorvezo.libsoftphone.internal.location;

import cz.dorvezo.ali.JNI;

public interface LocationSubscriber {
    @JNI
    int getUpdateIntervalSeconds();

    @JNI
    void onLocationUpdate(LocationUpdate update);
}
