package tv.zenlemex.core.util;

import java.io.Closeable;

public final class IOUtils {

    private IOUtils() {
    }

    /**
     * Closes a stream, ignoring null and any error on closing.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
