/*
 * Adds reading and changing the log directory to LogPrinter.
 */
package tv.zenlemex.core.log.api;

public interface LogBackend extends LogPrinter {
    void setDir(String dir);

    String getDir();
}
