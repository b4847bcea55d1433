package cz.dorvezo.util;

public final class Units {
    public static float dp(float value) {
        throw new UnsupportedOperationException("issue 9");
    }
}
