/*
 * Keeps the latest unread count of each badge channel in one LiveData map and serves read-only
 * views of it. setCountUnread passes a new count to NativeBadgeManager without touching the map.
 * The map is refreshed only when notifyDatasetChanged reads every channel back from
 * NativeBadgeManager and publishes a new map. onServiceCreated seeds all channels with zero before
 * running that first refresh.
 */
package cz.dorvezo.libsoftphone.badge;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cz.dorvezo.ali.Log;
import cz.dorvezo.commons.livedata.FluentLiveData;
import cz.dorvezo.libsoftphone.internal.ServiceManager;
import cz.dorvezo.libsoftphone.support.SDKServices;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the number of unread elements in a channel and publishes the counts as LiveData.
 */
public class BadgeServiceImpl extends ServiceManager.RuntimeService<SDKServices.Service> implements BadgeService {
    private static final Log LOG = new Log(BadgeServiceImpl.class);
    /**
     * Starts with an empty map, so the lookup in notifyDatasetChanged has a map to read even
     * before onServiceCreated runs. Each publish replaces the map with a new instance rather than
     * mutating it.
     */
    private final MutableLiveData<Map<Channel, Integer>> mLastCounts = new MutableLiveData<>(new HashMap<>());

    @Override
    public void onServiceCreated() {
        Map<Channel, Integer> map = new HashMap<>();
        for (Channel channel : Channel.values()) {
            map.put(channel, 0);
        }
        // Seeding with zero means a first native count of 0 compares equal to the previous value,
        // so no change is logged for it.
        mLastCounts.setValue(map);
        // Failures of the initial refresh are swallowed, so service creation still completes with
        // the zero map published.
        try {
            notifyDatasetChanged();
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void setCountUnread(Channel channel, int count) {
        LOG.debug("Badge count set for " + channel.name() + " to " + count);
        // The published map is not updated here; observers see the new count only after
        // notifyDatasetChanged is called.
        NativeBadgeManager.setCount(channel, count);
    }

    /**
     * Reloads the badge counts of all channels from the native layer and publishes them.
     */
    public void notifyDatasetChanged() {
        try {
            LOG.debug("Badge count changed");

            Map<Channel, Integer> map = new HashMap<>();

            for (Channel channel : Channel.values()) {
                // obtain the number of unread records
                Integer count = NativeBadgeManager.getCount(channel);
                // A channel whose native count is null is left out of the new map, so
                // getBadgeCountFor then emits null for it.
                if (count != null) {
                    // log the change against the previously published count
                    Integer previous = mLastCounts.getValue().get(channel);
                    if (!count.equals(previous)) {
                        LOG.info("Badge count changed for " + channel.name() + " from " + previous + " to " + count);
                    }
                    map.put(channel, count);
                }
            }

            mLastCounts.setValue(map);
        } catch (Throwable e) {
            LOG.error(e);
        }
    }


    @Override
    public LiveData<Map<Channel, Integer>> getBadgeCounts() {
        // Repeated publishes of an unchanged map, such as a refresh where every channel keeps its
        // count, are filtered out.
        return FluentLiveData.of(mLastCounts).distinctUntilChanged().get();
    }

    @Override
    public LiveData<Integer> getBadgeCountFor(Channel channel) {
        // Each call builds a new derived LiveData. A channel's observers are notified only when
        // its own value changes, e.g. Calls stays quiet when only Messages goes from 2 to 3.
        return FluentLiveData.of(mLastCounts)
                .map(map -> map.get(channel))
                .distinctUntilChanged().get();
    }

}
