/*
 * Sends static log calls to one LogBackend in a static field, which init or initIfNeeded must set
 * before any logging method or setEnabled is called, since those use it without a null check. The
 * two-argument overloads pass writeToFile as false and the three-argument ones forward it
 * unchanged.
 */
package tv.zenlemex.core.log;

import tv.zenlemex.core.log.api.LogBackend;

public class Logger {

    private static LogBackend backend;

    /**
     * Replaces any backend already set, so a later call discards the earlier tag and directory.
     */
    public static void init(String tag, String dir) {
        backend = new LogBackendImpl(tag, dir);
    }

    /**
     * Does nothing once a backend exists, keeping the tag and directory of whichever call created
     * it.
     */
    public static void initIfNeeded(String tag) {
        if (backend == null) {
            backend = new LogBackendImpl(tag);
        }
    }

    public static String getDir() {
        if (backend != null) {
            return backend.getDir();
        }
        // Without a backend the directory reads as "0".
        return "0";
    }

    /**
     * Ignored until a backend exists.
     */
    public static void setDir(String dir) {
        if (backend != null) {
            backend.setDir(dir);
        }
    }

    /**
     * Throws NullPointerException if called before either init method.
     */
    public static void setEnabled(boolean enable) {
        backend.setEnabled(enable);
    }

    public static void debug(String tag, String message) {
        backend.debug(tag, message, false);
    }

    public static void info(String tag, String message) {
        backend.info(tag, message, false);
    }

    public static void warn(String tag, String message) {
        backend.warn(tag, message, false);
    }

    public static void error(String tag, String message) {
        backend.error(tag, message, false);
    }

    public static void verbose(String tag, String message) {
        backend.verbose(tag, message, false);
    }

    public static void debug(String tag, String message, boolean writeToFile) {
        backend.debug(tag, message, writeToFile);
    }

    public static void info(String tag, String message, boolean writeToFile) {
        backend.info(tag, message, writeToFile);
    }

    public static void warn(String tag, String message, boolean writeToFile) {
        backend.warn(tag, message, writeToFile);
    }

    public static void error(String tag, String message, boolean writeToFile) {
        backend.error(tag, message, writeToFile);
    }

    public static void verbose(String tag, String message, boolean writeToFile) {
        backend.verbose(tag, message, writeToFile);
    }

    // The callers also log under these names: log and d are debug, i and notice are info, e is
    // error.

    public static void log(String tag, String message) {
        debug(tag, message);
    }

    public static void log(String tag, String message, boolean writeToFile) {
        debug(tag, message, writeToFile);
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void i(String tag, String message) {
        info(tag, message);
    }

    public static void notice(String tag, String message) {
        info(tag, message);
    }

    public static void e(String tag, String message) {
        error(tag, message);
    }

    public static void e(String tag, String message, boolean writeToFile) {
        error(tag, message, writeToFile);
    }
}
