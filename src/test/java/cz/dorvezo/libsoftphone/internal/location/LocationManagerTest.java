/*
 * Drives LocationManager against Robolectric's platform location service. Start is refused until
 * fine-location permission is granted, and two subscribers share one GPS request. A missing fix
 * past LocationService.LOCATION_TIMEOUT_MS is reported as Unknown with Error status, while a
 * simulated fix reaches both subscribers and the last location. Unsubscribing re-issues the
 * platform request, and stopping removes it.
 */
package cz.dorvezo.libsoftphone.internal.location;

import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LocationManagerTest {
    /**
     * Fixed-interval subscriber that keeps only the latest update; mLast starts null, so the
     * instanceof checks fail until a first update arrives.
     */
    static class Subscriber implements LocationSubscriber {
        final int mSeconds;
        LocationUpdate mLast;

        Subscriber(int seconds) {
            mSeconds = seconds;
        }

        @Override
        public int getUpdateIntervalSeconds() {
            return mSeconds;
        }

        @Override
        public void onLocationUpdate(LocationUpdate update) {
            mLast = update;
        }
    }

    @Test
    public void tracksLocationForSubscribers() throws InterruptedException {
        final Application app = RuntimeEnvironment.getApplication();
        final ShadowLocationManager platform = shadowOf(app.getSystemService(android.location.LocationManager.class));
        platform.setLocationEnabled(true);
        platform.setProviderEnabled(GPS_PROVIDER, true);
        final LocationManager locations = new LocationManager();
        // No permission has been granted yet, so this start must leave the status Stopped.
        locations.start();
        assertEquals(LocationStatus.Stopped, locations.getStatus());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locations.start();
        final Subscriber two = new Subscriber(2);
        final Subscriber three = new Subscriber(3);
        locations.subscribeForLocationUpdates(two);
        locations.subscribeForLocationUpdates(three);
        shadowOf(Looper.getMainLooper()).idle();
        // With subscribers at 2 and 3 seconds the single GPS request is 1000 ms, but with only the
        // 2-second one left it becomes 2000 ms, so the interval is not simply the shortest one
        // asked for.
        assertEquals(1000, platform.getLocationRequests(GPS_PROVIDER).get(0).getIntervalMillis());

        // No fix arrives within the timeout, so each subscriber is told Unknown and no last
        // location is kept.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LocationService.LOCATION_TIMEOUT_MS));
        assertTrue(two.mLast instanceof LocationUpdate.Unknown);
        assertTrue(three.mLast instanceof LocationUpdate.Unknown);
        assertEquals(LocationStatus.Error, locations.getStatus());
        assertNull(locations.getLastLocation());

        final Location fix = new Location(GPS_PROVIDER);
        fix.setLatitude(50.08);
        fix.setLongitude(14.42);
        platform.simulateLocation(fix);
        // Polls up to 500 times, 10 ms apart, idling the main looper each round, until the
        // three-second subscriber holds LocationData; the wait is bounded at about five seconds.
        for (int i = 0; i < 500 && !(three.mLast instanceof LocationData); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(LocationStatus.Started, locations.getStatus());
        assertEquals(50.08, ((LocationData) two.mLast).latitude, 0);
        assertEquals(14.42, ((LocationData) three.mLast).longitude, 0);
        assertEquals(50.08, locations.getLastLocation().latitude, 0);
        // Fixes that stop coming are reported as unknown again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LocationService.LOCATION_TIMEOUT_MS));
        assertTrue(two.mLast instanceof LocationUpdate.Unknown);
        assertEquals(LocationStatus.Error, locations.getStatus());

        // Dropping a subscriber re-issues the request at an interval fitting the subscribers left.
        locations.unSubscribeFromLocationUpdates(three);
        assertEquals(2000, platform.getLocationRequests(GPS_PROVIDER).get(0).getIntervalMillis());

        locations.stop();
        assertTrue(platform.getLocationRequests(GPS_PROVIDER).isEmpty());
    }
}
