package tv.zenlemex.core.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * One shared Gson for turning models into JSON and back.
 */
public class JsonUtils {

    private final Gson gson = new Gson();

    private JsonUtils() {
    }

    public static JsonUtils getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final JsonUtils INSTANCE = new JsonUtils();
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJson(JsonElement json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
