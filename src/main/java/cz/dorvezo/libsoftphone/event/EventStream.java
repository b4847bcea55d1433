package cz.dorvezo.libsoftphone.event;

/**
 * A stream of events shared by its parties.
 */
public class EventStream {
    public final StreamParty[] parties;

    public EventStream(StreamParty... parties) {
        this.parties = parties;
    }
}
