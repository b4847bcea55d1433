package cz.dorvezo.libsoftphone.internal.process;

import android.Manifest;

public enum Privilege {
    Location(Manifest.permission.ACCESS_FINE_LOCATION);

    public final String[] permissions;

    Privilege(String... permissions) {
        this.permissions = permissions;
    }
}
