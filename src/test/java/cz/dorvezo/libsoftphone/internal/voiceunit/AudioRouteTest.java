/*
 * Exercises the audio route managers and the mode observer. The API 31 manager maps each
 * AudioRoute to a communication device from AudioManager's available list. The ConnectionService
 * manager turns a CallAudioState into routes and Connection route calls. The test class is itself
 * the manager listener and logs each callback as "list" or "route" in mTold, so the order of
 * notifications can be asserted.
 */
package cz.dorvezo.libsoftphone.internal.voiceunit;

import static android.media.AudioDeviceInfo.*;
import static android.telecom.CallAudioState.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.telecom.*;

import cz.dorvezo.libsoftphone.data.AudioRoute;
import cz.dorvezo.libsoftphone.telecom.ConnectionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioRouteTest implements AudioRouteManagerWithDeviceCallback.ApiListener {
    private final List<String> mTold = new ArrayList<>();
    private final AudioManager mAudio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);

    public void onAudioRouteChanged() {
        mTold.add("route");
    }

    public void onAvailableAudioRoutesChanged() {
        mTold.add("list");
    }

    /**
     * Builds a device of the given type and writes the port name by reflection, as the builder
     * here is given only the type; the two Bluetooth SCO devices differ only by this name.
     */
    static AudioDeviceInfo device(int type, String name) {
        var device = AudioDeviceInfoBuilder.newBuilder().setType(type).build();
        ReflectionHelpers.setField(device.getPort(), "mName", name);
        return device;
    }

    @Test
    public void deviceRoutes() {
        var shadow = shadowOf(mAudio);
        var earpiece = device(TYPE_BUILTIN_EARPIECE, "");
        var safe = device(TYPE_BUILTIN_SPEAKER_SAFE, "");
        var headphones = device(TYPE_WIRED_HEADPHONES, "");
        var watch = device(TYPE_BLUETOOTH_SCO, "watch");
        var buds = device(TYPE_BLUETOOTH_SCO, "Buds");
        // The watch precedes the buds in this list, yet BluetoothSCO must pick the buds. With no
        // TYPE_BUILTIN_SPEAKER offered, Speaker must pick the speaker-safe device.
        shadow.setAvailableCommunicationDevices(List.of(earpiece, watch, safe, headphones, buds));
        var manager = new AudioRouteManagerApi31Impl(mAudio, this);
        manager.setRoute(AudioRoute.Speaker, true);
        assertSame(safe, mAudio.getCommunicationDevice());
        manager.setRoute(AudioRoute.Headset, true);
        assertSame(headphones, mAudio.getCommunicationDevice());
        manager.setRoute(AudioRoute.BluetoothSCO, true);
        assertSame(buds, mAudio.getCommunicationDevice());
        manager.setRoute(AudioRoute.Receiver, true);
        assertSame(earpiece, mAudio.getCommunicationDevice());
        manager.setRoute(AudioRoute.BluetoothA2DP, true);
        // Choosing A2DP leaves no communication device selected, and with the buds still present
        // the manager does not count as having only a watch.
        assertNull(mAudio.getCommunicationDevice());
        assertFalse(manager.hasOnlyBluetoothWatch());
        manager.registerListeners();
        mTold.clear();
        // Removing the buds followed by a device change must reach the listener as one list
        // change, then one route change.
        shadow.removeAvailableCommunicationDevice(buds, true);
        shadow.callOnCommunicationDeviceChangedListeners(watch);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("list", "route"), mTold);
        shadow.setAvailableCommunicationDevices(List.of(earpiece, watch));
        assertTrue(manager.hasOnlyBluetoothWatch());
    }

    @Test
    @Config(shadows = CallRoute.class)
    public void callRoutes() {
        // Creates an outgoing call through the library's ConnectionService with an empty request;
        // CallRoute records each route the connection is asked for.
        var call = Robolectric.setupService(ConnectionService.class)
                .onCreateOutgoingConnection(null, new ConnectionRequest(null, null, null));
        var manager = new AudioRouteManagerApiConnectionServiceImpl(mAudio, this);
        manager.registerListeners();
        mTold.clear();
        var bt = BluetoothAdapter.getDefaultAdapter();
        // Speaker is active, speaker and Bluetooth are supported, and two remote Bluetooth devices
        // are listed; setCallAudioState is invoked by reflection.
        var state = new CallAudioState(false, ROUTE_SPEAKER, ROUTE_SPEAKER | ROUTE_BLUETOOTH, null,
                List.of(bt.getRemoteDevice("00:11:22:33:44:55"), bt.getRemoteDevice("00:11:22:33:44:66")));
        ReflectionHelpers.callInstanceMethod(call, "setCallAudioState", ClassParameter.from(CallAudioState.class, state));
        assertEquals(List.of("list", "route"), mTold);
        assertEquals(AudioRoute.Speaker, manager.getRoute());
        // Receiver with false must issue no route call, and BluetoothSCO with true exactly one
        // ROUTE_BLUETOOTH.
        manager.setRoute(AudioRoute.Receiver, false);
        manager.setRoute(AudioRoute.BluetoothSCO, true);
        assertEquals(List.of(ROUTE_BLUETOOTH), CallRoute.routes);
    }

    @Implements(Connection.class)
    public static class CallRoute {
        /**
         * Static, so it collects calls from every Connection while this shadow is installed.
         */
        static List<Integer> routes = new ArrayList<>();

        @Implementation
        protected void setAudioRoute(int route) {
            routes.add(route);
        }
    }

    @Test
    public void modeChangesAreTold() {
        // One-element array so the lambda can increment the count.
        int[] changes = {0};
        var looper = shadowOf(Looper.getMainLooper());
        new AudioModeObserverApi21Impl(() -> changes[0]++, mAudio).start();
        looper.idleFor(Duration.ofMillis(150));
        mAudio.setMode(AudioManager.MODE_IN_COMMUNICATION);
        looper.idleFor(Duration.ofMillis(300));
        // Two notifications are expected across the start and the single switch to
        // MODE_IN_COMMUNICATION, with the looper advanced in steps of 150 and 300 ms.
        assertEquals(2, changes[0]);
    }
}
