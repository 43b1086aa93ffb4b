package tv.zenlemex.core.network.response;

/**
 * An answer taken as it is: data holds the raw value (JSONObject, JSONArray, a plain value or
 * null) unless a model class was named; message is the same text as msg.
 */
public class ApiResponse extends HttpResponse<Object> {
}
