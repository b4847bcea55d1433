package com.google.android.gms.location;

public class LocationRequest {
    public static class Builder {
        public Builder(int priority, long intervalMillis) {
            throw new UnsupportedOperationException("issue 7");
        }

        public LocationRequest build() {
            throw new UnsupportedOperationException("issue 7");
        }
    }
}
