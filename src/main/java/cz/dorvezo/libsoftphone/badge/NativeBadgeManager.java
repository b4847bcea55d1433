package cz.dorvezo.libsoftphone.badge;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.libsoftphone.support.SDKServices;

import java.util.EnumMap;
import java.util.Map;

/**
 * The SDK's store of unread counts per channel; a changed count is published by the {@link BadgeService}.
 */
public final class NativeBadgeManager {
    private static final Map<BadgeService.Channel, Integer> sCounts = new EnumMap<>(BadgeService.Channel.class);

    public static synchronized void setCount(BadgeService.Channel channel, int count) {
        final int previous = getCount(channel);
        sCounts.put(channel, count);
        if (previous != count) {
            AndroidUtil.handler.post(() -> ((BadgeServiceImpl) SDKServices.get(BadgeService.class)).notifyDatasetChanged());
        }
    }

    public static synchronized Integer getCount(BadgeService.Channel channel) {
        return sCounts.getOrDefault(channel, 0);
    }
}
