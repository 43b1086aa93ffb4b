package tv.zenlemex.core.network.api;

/**
 * 状态码
 */

public interface StatusCodes {

    // success
    int STATUS_SUCCESS = 0;

    // failure
    int STATUS_FAILURE = -1;

}
