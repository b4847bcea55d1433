package cz.dorvezo.commons;

public interface Disposable {
    void dispose();

    static Disposable fromRunnable(Runnable runnable) {
        throw new UnsupportedOperationException("issue 3");
    }
}
