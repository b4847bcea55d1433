package cz.dorvezo.libsoftphone.internal.process;

public enum Privilege {
    Location
}
