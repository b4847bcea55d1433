package cz.dorvezo.imageloader;

import cz.dorvezo.libsoftphone.event.EventStream;

public class EventStreamDrawableLoader {
    public EventStreamDrawableLoader(EventStream eventStream, ImageLoader imageLoader, ImageLoader.DrawablesLoadListener listener) {
        throw new UnsupportedOperationException("issue 9");
    }

    public void load() {
        throw new UnsupportedOperationException("issue 9");
    }
}
