package cz.dorvezo.libsoftphone.internal.process;

import java.util.function.Supplier;

public class PrivilegedManager {
    public static PrivilegedManager getInstance() {
        throw new UnsupportedOperationException("issue 7");
    }

    public <T extends PrivilegedContext> T start(Supplier<T> factory) {
        throw new UnsupportedOperationException("issue 7");
    }

    public void stop(PrivilegedContext context) {
        throw new UnsupportedOperationException("issue 7");
    }
}
