package tv.zenlemex.core.network.response;

/**
 * An answer whose data has been parsed into the model class the caller named.
 */
public class HttpResponse<T> extends Response {

    public T data;

    /**
     * The same text as msg.
     */
    public String message;
}
