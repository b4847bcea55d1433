package cz.dorvezo.libsoftphone.support;

import cz.dorvezo.libsoftphone.network.Network;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Consumer;

/**
 * Registry of listeners: each registered object is told the events of the listener
 * interfaces that it implements.
 */
public class Listeners {
    public interface OnNetworkChangeDetected {
        void onNetworkChangeDetected(Network network);
    }

    private final Set<Object> mListeners = new CopyOnWriteArraySet<>();

    public void register(Object listener) {
        mListeners.add(listener);
    }

    public void unregister(Object listener) {
        mListeners.remove(listener);
    }

    public <T> void notify(Class<T> type, Consumer<T> event) {
        for (Object listener : mListeners) {
            if (type.isInstance(listener)) {
                event.accept(type.cast(listener));
            }
        }
    }
}
