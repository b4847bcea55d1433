/*
 * Routes call audio on Android 12 and later by choosing an AudioManager communication device.
 * getRoute maps the current communication device to an AudioRoute. setRoute maps a requested route
 * to a device type and tries a primary type, then backup types, through trySetCommunicationDevice,
 * and clears the selection if all of them fail. Device changes come back through
 * onCommunicationDeviceChanged, which notifies the route listener. registerListeners and
 * unregisterListeners add and remove that listener alongside the base-class callbacks.
 */
package cz.dorvezo.libsoftphone.internal.voiceunit;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import androidx.annotation.Nullable;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.data.AudioRoute;
import cz.dorvezo.libsoftphone.internal.OEMUtil;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class AudioRouteManagerApi31Impl extends AudioRouteManagerWithDeviceCallback implements AudioManager.OnCommunicationDeviceChangedListener {
    private static final Log LOG = new Log(AudioRouteManagerApi31Impl.class);

    public AudioRouteManagerApi31Impl(AudioManager audioManager, ApiListener listener) {
        super(audioManager, listener);
    }

    @Override
    public AudioRoute getRoute() {
        // A null device means no communication device has been chosen, and this is reported as
        // Unselected rather than as a default route.
        AudioDeviceInfo device = getAudioManager().getCommunicationDevice();
        if (device == null) {
            log().info("No communication device is currently set.");
            return AudioRoute.Unselected;
        }
        log().info("Current audio route is: %s, type %s",
                AudioUtil.formatAudioDeviceProductName(device),
                AudioUtil.formatDeviceInfoType(device.getType()));
        return AudioRoute.fromAudioDeviceInfo(device);
    }

    /**
     * @return false if no such route is available or it could not be set
     */
    private boolean trySetCommunicationDevice(int type) {
        // Only devices the platform lists as available for communication are candidates, and
        // several can share a type, e.g. two Bluetooth headsets.
        List<AudioDeviceInfo> devices = getAudioManager().getAvailableCommunicationDevices().stream()
                .filter(audioDeviceInfo -> audioDeviceInfo.getType() == type)
                .collect(Collectors.toList());

        if (devices.isEmpty()) {
            log().info("Could not set audio route type %s, no such route available", AudioUtil.formatDeviceInfoType(type));
            return false;
        }

        final AudioDeviceInfo effectiveDevice;
        // With several Bluetooth SCO devices, the first whose product name does not contain
        // "watch" is preferred, and the first device is used if all are watches. E.g. a watch
        // followed by a headset selects the headset.
        if (type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO && devices.size() > 1) {
            effectiveDevice = devices.stream()
                    .filter(d -> !isBtWatch(d))
                    .findFirst()
                    .orElseGet(() -> devices.get(0));
        } else {
            effectiveDevice = devices.get(0);
        }

        if (getAudioManager().setCommunicationDevice(effectiveDevice)) {
            // On devices flagged by OEMUtil, a Bluetooth SCO selection is applied a second time
            // after 200 ms. Only the first attempt decides the return value.
            if (OEMUtil.probablyNeedsDelayedAudioRouteRegistration() && effectiveDevice.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                AndroidUtil.handler.postDelayed(() -> {
                    final boolean success = getAudioManager().setCommunicationDevice(effectiveDevice);
                    log().info("Setting audio route again to type %s, name %s, result %b", AudioUtil.formatDeviceInfoType(type), AudioUtil.formatAudioDeviceProductName(effectiveDevice), success);
                }, 200);
            }
            log().info("Setting audio route to type %s, name %s", AudioUtil.formatDeviceInfoType(type), AudioUtil.formatAudioDeviceProductName(effectiveDevice));
            return true;
        } else {
            log().info("Could not set audio route type %s", AudioUtil.formatDeviceInfoType(type));
            return false;
        }
    }

    @Override
    public void setRoute(AudioRoute newRoute, boolean userSelected) {
        // Unselected clears the choice without searching for any device.
        if (newRoute == AudioRoute.Unselected) {
            getAudioManager().clearCommunicationDevice();
            return;
        }
        // Requesting the current route does nothing, so repeated calls do not re-select a device.
        if (getRoute() == newRoute) {
            return;
        }
        List<Integer> backupTryRouteOrder = Collections.emptyList();
        int primaryRoute;
        switch (newRoute) {
            // Receiver and any route without its own case use the built-in earpiece with no
            // backups.
            default:
                primaryRoute = AudioDeviceInfo.TYPE_BUILTIN_EARPIECE;
                break;
            case Speaker:
                primaryRoute = AudioDeviceInfo.TYPE_BUILTIN_SPEAKER;
                backupTryRouteOrder = List.of(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER_SAFE);
                break;
            case Headset:
                primaryRoute = AudioDeviceInfo.TYPE_WIRED_HEADSET;
                // Headset tries a wired headset, then wired headphones, then a USB headset, and
                // stops at the first one that is available and accepted.
                backupTryRouteOrder = List.of(AudioDeviceInfo.TYPE_WIRED_HEADPHONES, AudioDeviceInfo.TYPE_USB_HEADSET);
                break;
            case BluetoothSCO:
                primaryRoute = AudioDeviceInfo.TYPE_BLUETOOTH_SCO;
                break;
            case BluetoothA2DP:
                primaryRoute = AudioDeviceInfo.TYPE_BLUETOOTH_A2DP;
                break;
        }

        log().info("Trying to set audio route %s, selected type %s.", newRoute.name(), AudioUtil.formatDeviceInfoType(primaryRoute));

        if (trySetCommunicationDevice(primaryRoute)) {
            return;
        }

        // Try the backup devices
        for (int backupRoute : backupTryRouteOrder) {
            log().info("...Trying to connect to backup device type %s", AudioUtil.formatDeviceInfoType(backupRoute));
            if (trySetCommunicationDevice(backupRoute)) {
                return;
            }
        }

        // If everything failed, clean up
        log().info("Setting audio route %s failed, resetting routing configuration", newRoute.name());
        // After every candidate type has failed, no device is left selected, and getRoute then
        // reports Unselected.
        getAudioManager().clearCommunicationDevice();
    }

    public boolean isBtWatch(AudioDeviceInfo dev) {
        // Matches case-insensitively on the product name only, so any device whose name contains
        // "watch" counts as a watch.
        return dev.getProductName().toString().toLowerCase(Locale.ROOT).contains("watch");
    }

    @Override
    public boolean hasOnlyBluetoothWatch() {
        // Only Bluetooth SCO devices are counted; other types such as the speaker are ignored.
        List<AudioDeviceInfo> btDevices = getAudioManager().getAvailableCommunicationDevices().stream()
                .filter(device -> device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO)
                .collect(Collectors.toList());

        // Having no Bluetooth SCO device at all returns false.
        if (btDevices.isEmpty()) {
            return false;
        }

        long watchCount = btDevices.stream().filter(this::isBtWatch).count();
        // E.g. two SCO devices with one watch compare 1 against 2 and give false, while a single
        // watch alone gives true.
        boolean hasOnlyWatch = btDevices.size() == watchCount;
        log().info("Device has only Bluetooth watch status: %b", hasOnlyWatch);
        return hasOnlyWatch;
    }

    @Override
    public void tearDown() {
        super.tearDown();
        // Cleared after the base teardown, so no communication device stays selected once this
        // manager is torn down.
        getAudioManager().clearCommunicationDevice();
    }

    @Override
    public void unregisterListeners() {
        super.unregisterListeners();
        getAudioManager().removeOnCommunicationDeviceChangedListener(this);
    }

    @Override
    public void registerListeners() {
        super.registerListeners();
        // The listener is called on the application's main executor.
        getAudioManager().addOnCommunicationDeviceChangedListener(AndroidUtil.getContext().getMainExecutor(), this);
    }

    @Override
    protected Log log() {
        return LOG;
    }

    @Override
    public void onCommunicationDeviceChanged(@Nullable AudioDeviceInfo device) {
        if (device == null) {
            log().info("Communication device setting has been reset.");
        } else {
            log().info("Communication device changed to type %s, name %s", AudioUtil.formatDeviceInfoType(device.getType()), AudioUtil.formatAudioDeviceProductName(device));
        }
        // A reset to no device also notifies, because getRoute then returns Unselected.
        notifyAudioRouteChanged();
    }
}
