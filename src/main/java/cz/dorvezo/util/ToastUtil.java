package cz.dorvezo.util;

public final class ToastUtil {
    public static void longToast(int message, Object... args) {
        throw new UnsupportedOperationException("issue 3");
    }
}
