package cz.dorvezo.libsoftphone.badge;

public final class NativeBadgeManager {
    public static void setCount(BadgeService.Channel channel, int count) {
        throw new UnsupportedOperationException("issue 6");
    }

    public static Integer getCount(BadgeService.Channel channel) {
        throw new UnsupportedOperationException("issue 6");
    }
}
