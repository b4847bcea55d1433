/*
 * Formats messages with String.format in Locale.ROOT and writes them at debug, info, warning,
 * error or wtf level, tagged with the owning class's simple name.
 */
package cz.dorvezo.ali;

import java.util.Locale;

/**
 * Logs to the Android log under the simple name of the class given.
 */
public class Log {
    public final String tag;

    public Log(Class<?> owner) {
        tag = owner.getSimpleName();
    }

    public void debug(String format, Object... args) {
        android.util.Log.d(tag, format(format, args));
    }

    public void info(String format, Object... args) {
        android.util.Log.i(tag, format(format, args));
    }

    public void warning(String format, Object... args) {
        android.util.Log.w(tag, format(format, args));
    }

    public void error(String format, Object... args) {
        android.util.Log.e(tag, format(format, args));
    }

    public void error(Throwable throwable) {
        // A throwable without a message is logged with the text "null", with its stack trace
        // attached.
        android.util.Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }

    /**
     * A failure that should never happen.
     */
    public void fail(String format, Object... args) {
        android.util.Log.wtf(tag, format(format, args));
    }

    private static String format(String format, Object... args) {
        // Without arguments the text is logged as given, so a literal percent sign in a plain
        // message is not read as a format specifier; e.g. "100% done" passes through unchanged.
        return args.length == 0 ? format : String.format(Locale.ROOT, format, args);
    }
}
