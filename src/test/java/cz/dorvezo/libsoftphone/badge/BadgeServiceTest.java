/*
 * Checks that BadgeService publishes unread counts through both a per-channel observable and a map
 * of all channels, and that setting a channel to the count it already holds publishes nothing.
 * Both observers are registered forever and append every value they receive, so the sizes of their
 * lists count publications.
 */
package cz.dorvezo.libsoftphone.badge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cz.dorvezo.libsoftphone.badge.BadgeService.Channel;
import cz.dorvezo.libsoftphone.support.SDKServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BadgeServiceTest {
    @Test
    public void publishesChangedCountsPerChannel() {
        final BadgeService badges = SDKServices.get(BadgeService.class);
        final List<Integer> calls = new ArrayList<>();
        final List<Map<Channel, Integer>> counts = new ArrayList<>();
        badges.getBadgeCountFor(Channel.Calls).observeForever(calls::add);
        badges.getBadgeCounts().observeForever(counts::add);

        badges.setCountUnread(Channel.Calls, 3);
        badges.setCountUnread(Channel.Messages, 5);
        // Observers are called on the main looper, so it is idled before the lists are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, (int) calls.get(calls.size() - 1));
        assertEquals(3, (int) counts.get(counts.size() - 1).get(Channel.Calls));
        assertEquals(5, (int) counts.get(counts.size() - 1).get(Channel.Messages));

        // Total publications so far; repeating the same 3 and 5 below must leave this total
        // unchanged.
        final int published = calls.size() + counts.size();
        badges.setCountUnread(Channel.Calls, 3);
        badges.setCountUnread(Channel.Messages, 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(published, calls.size() + counts.size());
    }
}
