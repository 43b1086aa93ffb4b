package tv.zenlemex.core.network.request;

/**
 * The body of a request, kept as the value it was given (a String, or a model sent as JSON).
 */
public class BodyParams {

    public Object value;

    public BodyParams(Object value) {
        this.value = value;
    }
}
