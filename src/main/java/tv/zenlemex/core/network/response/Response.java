package tv.zenlemex.core.network.response;

/**
 * A checked answer whose data is not needed.
 */
public class Response extends BaseResponse {
}
