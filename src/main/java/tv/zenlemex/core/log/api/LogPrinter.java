/*
 * Declares five level-named logging methods, each taking a tag, message and file-write flag, plus
 * an enable switch.
 */
package tv.zenlemex.core.log.api;

public interface LogPrinter {

    void debug(String tag, String message, boolean writeToFile);

    void info(String tag, String message, boolean writeToFile);

    void warn(String tag, String message, boolean writeToFile);

    void error(String tag, String message, boolean writeToFile);

    void verbose(String tag, String message, boolean writeToFile);

    void setEnabled(boolean enable);
}
