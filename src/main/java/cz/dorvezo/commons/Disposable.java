package cz.dorvezo.commons;

/**
 * Something that can be released, such as a listener registration.
 */
public interface Disposable {
    void dispose();

    static Disposable fromRunnable(Runnable runnable) {
        return runnable::run;
    }
}
