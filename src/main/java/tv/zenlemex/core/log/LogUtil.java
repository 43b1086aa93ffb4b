/*
 * Forwards debug, info and error calls unchanged to Logger's two-argument methods, leaving any
 * file writing to those methods.
 */
package tv.zenlemex.core.log;

/**
 * Short static logging calls, written through {@link Logger}.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void d(String tag, String message) {
        Logger.debug(tag, message);
    }

    public static void info(String tag, String message) {
        Logger.info(tag, message);
    }

    public static void error(String tag, String message) {
        Logger.error(tag, message);
    }
}
