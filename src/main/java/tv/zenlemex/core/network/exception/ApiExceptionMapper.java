package tv.zenlemex.core.network.exception;

import io.reactivex.functions.Function;

import org.json.JSONObject;
import org.json.JSONTokener;

import tv.zenlemex.core.network.api.StatusCodes;

/**
 * Lets a body through unless it is an envelope with a code other than 0, which becomes an
 * ApiException (code, msg, data).
 */
public class ApiExceptionMapper implements Function<String, String> {

    @Override
    public String apply(String body) throws Exception {
        Object value;
        try {
            value = new JSONTokener(body).nextValue();
        } catch (Exception e) {
            return body;
        }
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            if (object.has("code")) {
                int code = object.optInt("code", StatusCodes.STATUS_FAILURE);
                if (code != StatusCodes.STATUS_SUCCESS) {
                    Object data = object.opt("data");
                    throw new ApiException(code, object.optString("msg", null), data == JSONObject.NULL ? null : data);
                }
            }
        }
        return body;
    }
}
