package tv.zenlemex.core.network.response;

/**
 * An answer taken as it is: data holds the raw value (JSONObject, JSONArray, a plain value or
 * null), message the same text as msg.
 */
public class ApiResponse<T> extends HttpResponse<T> {

    public String message;
}
