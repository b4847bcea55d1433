package cz.dorvezo.libsoftphone.network;

/**
 * The kind of network the device is connected through; None when offline.
 */
public enum Network {
    None, Wifi, Mobile, Other
}
