/*
 * Turns a raw body into typed answers for all the response transformers. envelope parses the body
 * with Gson and throws an ApiException unless it is a JSON object whose code equals
 * STATUS_SUCCESS. The other helpers then work only on that accepted object: fill, parseObject,
 * parseList and rawData read msg and data from it. wrapErrors is applied last, so ApiException,
 * Gson parse errors and upstream errors all reach subscribers as NetworkException.
 */
package tv.zenlemex.core.network.response;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tv.zenlemex.core.network.api.StatusCodes;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.util.JsonUtils;

/**
 * Reads the envelope {"code", "msg", "data"} shared by all the response transformers. A code
 * other than 0 becomes an ApiException; every failure leaves the chain as a NetworkException.
 */
final class ResponseParsers {

    private ResponseParsers() {
    }

    static JsonObject envelope(String body) {
        // A null or empty body skips parsing and fails as a bad response; malformed JSON makes
        // parseString throw, and wrapErrors wraps that error too.
        JsonElement element = TextUtils.isEmpty(body) ? null : JsonParser.parseString(body);
        if (element == null || !element.isJsonObject()) {
            throw new ApiException(StatusCodes.STATUS_FAILURE, "bad response: " + body, null);
        }
        JsonObject object = element.getAsJsonObject();
        // A missing or JSON-null code counts as STATUS_FAILURE, so {"msg":"x"} is rejected; a code
        // that cannot be read as an int throws here.
        int code = object.has("code") && !object.get("code").isJsonNull() ? object.get("code").getAsInt() : StatusCodes.STATUS_FAILURE;
        if (code != StatusCodes.STATUS_SUCCESS) {
            // Error data is handed on as an org.json value, so handlers of ApiException get a
            // JSONObject or JSONArray rather than a Gson tree.
            throw new ApiException(code, msg(object), rawData(object));
        }
        return object;
    }

    static String msg(JsonObject object) {
        JsonElement msg = object.get("msg");
        return msg == null || msg.isJsonNull() ? null : msg.getAsString();
    }

    static JsonElement dataElement(JsonObject object) {
        JsonElement data = object.get("data");
        // An absent data field and "data": null are treated the same, as null.
        return data == null || data.isJsonNull() ? null : data;
    }

    /**
     * The data as org.json value, the way ApiException and ApiResponse hand it on.
     */
    static Object rawData(JsonObject object) {
        JsonElement data = dataElement(object);
        if (data == null) {
            return null;
        }
        try {
            // Converts from Gson to org.json by printing the tree and tokenizing it again:
            // {"id":1} gives a JSONObject, [1,2] a JSONArray, and "x" the String x.
            Object value = new JSONTokener(data.toString()).nextValue();
            return value == JSONObject.NULL ? null : value;
        } catch (Exception e) {
            // If org.json cannot read the text, the data is handed on as its JSON text.
            return data.toString();
        }
    }

    static <R extends BaseResponse> R fill(R response, JsonObject object) {
        // The code is set to success without reading it, because envelope has already rejected
        // every other code; pass only an object returned by envelope.
        response.code = StatusCodes.STATUS_SUCCESS;
        response.msg = msg(object);
        return response;
    }

    static <T> T parseObject(JsonObject object, Class<T> cls) {
        JsonElement data = dataElement(object);
        // A null class yields null data even when the answer holds data; the no-argument
        // BaseResponseTransformer relies on this.
        if (data == null || cls == null) {
            return null;
        }
        return JsonUtils.getInstance().fromJson(data, cls);
    }

    static <T> List<T> parseList(JsonObject object, Class<T> cls) {
        JsonElement data = dataElement(object);
        List<T> list = new ArrayList<>();
        if (data == null) {
            return list;
        }
        JsonArray array;
        // The data may be an array, which is used directly, or an object holding a "list" array;
        // any other data, such as a single object or a "list" that is not an array, gives an empty
        // list. For example, {"list":[{...}],"total":3} gives one element.
        if (data.isJsonArray()) {
            array = data.getAsJsonArray();
        } else if (data.isJsonObject() && data.getAsJsonObject().has("list") && data.getAsJsonObject().get("list").isJsonArray()) {
            // paged answers: {"list": [...], ...}
            array = data.getAsJsonObject().getAsJsonArray("list");
        } else {
            return list;
        }
        for (JsonElement element : array) {
            list.add(JsonUtils.getInstance().fromJson(element, cls));
        }
        return list;
    }

    static <T> HttpResponse<T> toHttpResponse(HttpResponse<T> response, String body, Class<T> cls) {
        JsonObject object = envelope(body);
        fill(response, object);
        // message mirrors msg for callers that read message.
        response.message = response.msg;
        response.data = parseObject(object, cls);
        return response;
    }

    static ApiResponse toApiResponse(String body) {
        return toApiResponse(body, null);
    }

    /**
     * With a class the data is parsed into it, without one it stays the raw value.
     */
    static ApiResponse toApiResponse(String body, Class<?> cls) {
        JsonObject object = envelope(body);
        ApiResponse response = fill(new ApiResponse(), object);
        response.message = response.msg;
        // With a class, data is the parsed model (or null); without one, data is the raw org.json
        // value from rawData.
        response.data = cls != null ? parseObject(object, cls) : rawData(object);
        return response;
    }

    static <T> ListResponse<T> toListResponse(String body, Class<T> cls) {
        JsonObject object = envelope(body);
        ListResponse<T> response = fill(new ListResponse<>(), object);
        response.data = parseList(object, cls);
        // list and data point to the same List, so a change through one shows in the other.
        response.list = response.data;
        return response;
    }

    static <R> Observable<R> wrapErrors(Observable<R> observable) {
        // NetworkException.wrap passes an existing NetworkException through, so nothing is wrapped
        // twice; the cast picks the Function overload of onErrorResumeNext.
        return observable.onErrorResumeNext((io.reactivex.functions.Function<Throwable, Observable<R>>) throwable -> Observable.error(NetworkException.wrap(throwable)));
    }
}
