/*
 * Routes call audio through the telecom ConnectionService instead of AudioManager and tracks route
 * changes from the CallAudioState it reports. Route reads and route requests go to the
 * ConnectionService instance and fall back to logging and defaults when there is none.
 * registerListeners subscribes onCallAudioStateChanged to that service and re-delivers its current
 * state 50 ms later. The callback compares each state with the last one to decide which
 * notifications to send. Bluetooth watch detection uses the device class of the Bluetooth devices
 * that the call audio state lists.
 */
package cz.dorvezo.libsoftphone.internal.voiceunit;

import android.Manifest;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.media.AudioManager;
import android.telecom.CallAudioState;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.data.AudioRoute;
import cz.dorvezo.libsoftphone.telecom.ConnectionService;

import java.util.Collection;

/**
 * Manages audio routes through the ConnectionService.
 * <p>
 * See also:
 * - {@link ConnectionService}
 * - {@link CallAudioState}
 */
public class AudioRouteManagerApiConnectionServiceImpl extends AudioRouteManagerWithDeviceCallback implements ConnectionService.AudioStateCallback {
    private static final Log LOG = new Log(AudioRouteManagerApiConnectionServiceImpl.class);
    /**
     * Last state seen by onCallAudioStateChanged; it stays null until the first state arrives, and
     * that first state triggers both notifications.
     */
    private CallAudioState mCallAudioState = null;

    public AudioRouteManagerApiConnectionServiceImpl(AudioManager audioManager, ApiListener listener) {
        super(audioManager, listener);
    }

    @Override
    public AudioRoute getRoute() {
        if (!ConnectionService.hasInstance()) {
            log().info("Could not check real audio route, ConnectionService not available");
            // Without a ConnectionService, Receiver is returned as a default rather than a value
            // read from the system.
            return AudioRoute.Receiver;
        } else {
            return ConnectionService.getInstance().getCurrentAudioRoute();
        }
    }

    /**
     * @param userSelected indicates, whether route has been selected by user or by some automatic preference.
     */
    @Override
    public void setRoute(AudioRoute newRoute, boolean userSelected) {
        final ConnectionService connectionService = ConnectionService.getInstance();
        if (connectionService == null) {
            log().info("Could not set audio route, ConnectionService not available");
            return;
        }

        // Applies only to automatic choices when strict priority lists are off and the
        // callIntegrationMode preference equals "managed"; routes the user selects always go
        // through.
        if (!userSelected &&
                !Instance.preferences.strictAudioRoutePriorityLists.get() &&
                "managed".equals(Instance.preferences.callIntegrationMode.get())) {
            // Auto-selected routes are skipped when Telecom can choose between several Bluetooth devices.
            final CallAudioState state = ConnectionService.getInstance().getCallAudioState();
            if (state != null) {
                // The supported route mask must include Bluetooth. E.g. a mask with only earpiece
                // and speaker skips the device count, and the route is set.
                if ((state.getSupportedRouteMask() & CallAudioState.ROUTE_BLUETOOTH) == CallAudioState.ROUTE_BLUETOOTH) {
                    Collection<BluetoothDevice> devices = state.getSupportedBluetoothDevices();
                    // If there are more than 1 device, we rely on the automatic routing logic
                    // implemented by the Android Telephony subsystem.
                    if (devices.size() > 1) {
                        log().warning("Will not set auto-selected route, relying on Telecom subsystem.");
                        return;
                    }
                }
            }
        }

        log().info("Setting audio route %s", newRoute.name());
        connectionService.setRoute(newRoute);
    }

    private boolean isBluetoothWatch(@NonNull BluetoothDevice device) {
        // Without BLUETOOTH_CONNECT the device class can't be read, so the device counts as not
        // being a watch.
        if (!AndroidUtil.checkPermission(Manifest.permission.BLUETOOTH_CONNECT)) {
            log().info("Unable to determine device type of " + device.getAddress());
            return false;
        }

        return device.getBluetoothClass().getDeviceClass() == BluetoothClass.Device.WEARABLE_WRIST_WATCH;
    }

    @Nullable
    private static Collection<BluetoothDevice> getBluetoothDevices() {
        final ConnectionService service = ConnectionService.getInstance();
        // Returns null, not an empty collection, when there is no service or no call audio state
        // to read.
        if (service == null) return null;

        final CallAudioState callAudioState = service.getCallAudioState();
        if (callAudioState == null) return null;

        return callAudioState.getSupportedBluetoothDevices();
    }

    @Override
    public boolean hasOnlyBluetoothWatch() {
        final Collection<BluetoothDevice> supportedBluetoothDevices = getBluetoothDevices();
        if (supportedBluetoothDevices == null) {
            log().info("Could not check Bluetooth watch state");
            return false;
        }
        // An empty collection gives false, and a single device that is not recognised as a wrist
        // watch makes the result false. E.g. one watch alone gives true, while a watch plus a
        // headset gives false.
        return !supportedBluetoothDevices.isEmpty() && supportedBluetoothDevices.stream().allMatch(this::isBluetoothWatch);
    }

    @Override
    public void onCallAudioStateChanged(CallAudioState callAudioState) {
        // The first state notifies both listeners unconditionally. Later states notify only when
        // the route or the supported-route mask differs from the last one.
        if (mCallAudioState == null) {
            notifyAvailableRoutesChanged();
            notifyAudioRouteChanged();
        } else {
            if (callAudioState.getRoute() != mCallAudioState.getRoute()) {
                notifyAudioRouteChanged();
            }
            if (callAudioState.getSupportedRouteMask() != mCallAudioState.getSupportedRouteMask()) {
                notifyAvailableRoutesChanged();
            }
        }
        // Stored after the comparison, so the next state is compared with this one.
        mCallAudioState = callAudioState;
    }

    @Override
    public void unregisterListeners() {
        super.unregisterListeners();
        // Unregisters only when an instance exists, so teardown still works after the
        // ConnectionService is gone.
        if (ConnectionService.hasInstance()) {
            ConnectionService.getInstance().unregisterAudioStateCallback(this);
        }
    }

    @Override
    public void registerListeners() {
        super.registerListeners();
        final ConnectionService connectionService = ConnectionService.getInstance();
        // Without a ConnectionService no audio state callback is registered, and only the
        // base-class listeners stay active.
        if (connectionService == null) {
            log().error("ConnectionService is null, cannot register audio state callback!");
            return;
        }
        connectionService.registerAudioStateCallback(this);

        // Deliver the current audio state again shortly after registering
        AndroidUtil.handler.postDelayed(() -> {
            // Checked again when it runs, because the service or its state may be gone after 50
            // ms. A state equal to the one already received notifies nothing, unless it is the
            // first state seen.
            if (ConnectionService.hasInstance() && ConnectionService.getInstance().getCallAudioState() != null) {
                onCallAudioStateChanged(ConnectionService.getInstance().getCallAudioState());
            }
        }, 50);
    }

    @Override
    protected Log log() {
        return LOG;
    }
}
