package tv.zenlemex.core.network.exception;

/**
 * Every failure of a request reaches the observers as a NetworkException; its cause is an
 * ApiException when the server answered with an error code, else the transport error.
 */
public class NetworkException extends RuntimeException {

    private String message;

    public NetworkException(Throwable cause) {
        super(cause);
        this.message = cause != null ? cause.getMessage() : null;
    }

    /**
     * Wraps a failure once; a NetworkException passes through as it is.
     */
    public static NetworkException wrap(Throwable throwable) {
        return throwable instanceof NetworkException ? (NetworkException) throwable : new NetworkException(throwable);
    }

    private ApiException apiCause() {
        return getCause() instanceof ApiException ? (ApiException) getCause() : null;
    }

    /**
     * The server's code, or -1 when the server gave no answer.
     */
    public int getCode() {
        ApiException api = apiCause();
        return api != null ? api.getCode() : -1;
    }

    public Object getData() {
        ApiException api = apiCause();
        return api != null ? api.getData() : null;
    }

    public String getErrorMsg() {
        ApiException api = apiCause();
        return api != null ? api.getErrorMsg() : message;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
