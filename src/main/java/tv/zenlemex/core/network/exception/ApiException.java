package tv.zenlemex.core.network.exception;

/**
 * The server answered, but with a non-zero code: code, msg and the data of the answer (a
 * JSONObject, JSONArray, plain value or null).
 */
public class ApiException extends RuntimeException {

    private final int code;
    private final String errorMsg;
    private final Object data;

    public ApiException(int code, String msg, Object data) {
        super(msg);
        this.code = code;
        this.errorMsg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Object getData() {
        return data;
    }

    public Object getResult() {
        return data;
    }
}
