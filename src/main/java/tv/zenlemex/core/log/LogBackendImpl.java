/*
 * Sends each log call to logcat under the given tag, or the backend's own tag when that is null.
 * When writeToFile is set, the call also goes to a LogWriter that is created on first use for the
 * current directory. The five level methods differ only in the logcat priority and the one-letter
 * level written to file. setEnabled(false) stops only the logcat lines; file writing depends on
 * writeToFile alone.
 */
package tv.zenlemex.core.log;

import android.util.Log;

import tv.zenlemex.core.log.api.LogBackend;

/**
 * The backend of {@link Logger}: lines go to logcat (while enabled) and, when asked, to the log
 * files of a {@link LogWriter} in the log directory.
 */
class LogBackendImpl implements LogBackend {

    private final String tag;
    /**
     * Defaults to "log"; setDir drops the writer so that the next write opens a new one for the
     * new directory.
     */
    private String dir;
    private LogWriter writer;
    /**
     * Volatile because setEnabled and print are not synchronized and may run on different threads.
     */
    private volatile boolean enabled = true;

    LogBackendImpl(String tag, String dir) {
        this.tag = tag;
        this.dir = dir;
    }

    LogBackendImpl(String tag) {
        this(tag, "log");
    }

    @Override
    public synchronized void setDir(String dir) {
        this.dir = dir;
        writer = null;
    }

    @Override
    public String getDir() {
        return dir;
    }

    @Override
    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    private synchronized void write(String level, String tag, String message) {
        if (writer == null) {
            writer = new LogWriter(this.tag, dir);
        }
        writer.log(level + "/" + tag, message);
    }

    private void print(int priority, String level, String tag, String message, boolean writeToFile) {
        if (enabled) {
            Log.println(priority, tag == null ? this.tag : tag, String.valueOf(message));
        }
        if (writeToFile) {
            write(level, tag, message);
        }
    }

    @Override
    public void debug(String tag, String message, boolean writeToFile) {
        print(Log.DEBUG, "D", tag, message, writeToFile);
    }

    @Override
    public void info(String tag, String message, boolean writeToFile) {
        print(Log.INFO, "I", tag, message, writeToFile);
    }

    @Override
    public void warn(String tag, String message, boolean writeToFile) {
        print(Log.WARN, "W", tag, message, writeToFile);
    }

    @Override
    public void error(String tag, String message, boolean writeToFile) {
        print(Log.ERROR, "E", tag, message, writeToFile);
    }

    @Override
    public void verbose(String tag, String message, boolean writeToFile) {
        print(Log.VERBOSE, "V", tag, message, writeToFile);
    }
}
