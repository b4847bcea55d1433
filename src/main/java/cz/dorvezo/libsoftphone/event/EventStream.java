package cz.dorvezo.libsoftphone.event;

public class EventStream {
}
