/*
 * Forwards everything to Logger.debug: the two-argument debug and log are the same call, and the
 * three-argument debug passes on the file flag.
 */
package tv.zenlemex.core.log;

/**
 * Short static logging calls, written through {@link Logger}.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void debug(String tag, String message) {
        Logger.debug(tag, message);
    }

    public static void debug(String tag, String message, boolean writeToFile) {
        Logger.debug(tag, message, writeToFile);
    }

    public static void log(String tag, String message) {
        Logger.debug(tag, message);
    }
}
