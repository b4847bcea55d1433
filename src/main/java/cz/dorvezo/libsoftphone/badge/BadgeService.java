/*
 * Declares a badge service that publishes per-channel unread counts as LiveData, both as a whole
 * map and per channel, and accepts new unread counts.
 */
package cz.dorvezo.libsoftphone.badge;

import androidx.lifecycle.LiveData;

import cz.dorvezo.libsoftphone.support.SDKServices;

import java.util.Map;

public interface BadgeService extends SDKServices.Service {
    LiveData<Map<Channel, Integer>> getBadgeCounts();

    LiveData<Integer> getBadgeCountFor(Channel channel);

    void setCountUnread(Channel channel, int count);

    enum Channel {
        Calls, Messages, VoiceMail, Browser, Quickdial, Contacts
    }
}
