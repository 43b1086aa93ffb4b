package tv.zenlemex.core.network.exception;

import java.io.IOException;

/**
 * A request that failed on its way (thrown inside the HTTP interceptors), so it counts as a
 * network failure.
 */
public class InvalidException extends IOException {

    public InvalidException(String message) {
        super(message);
    }
}
