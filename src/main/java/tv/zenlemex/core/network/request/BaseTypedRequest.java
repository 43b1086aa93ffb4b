package tv.zenlemex.core.network.request;

/**
 * A request whose fields are all sent as parameters, as for {@link BaseRequest}.
 */
public class BaseTypedRequest extends BaseRequest {
}
