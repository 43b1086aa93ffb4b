package tv.zenlemex.core.network.request;

import androidx.collection.ArrayMap;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;

import tv.zenlemex.core.network.annotation.FieldAlias;
import tv.zenlemex.core.network.annotation.FieldMarker;
import tv.zenlemex.core.network.annotation.FieldName;

/**
 * Base of every request: the URL plus the public fields of the subclass, which are sent as
 * parameters (under their @SerializedName name, else the field name). A File (or List of Files)
 * field marked @FieldAlias is an upload under the alias, with the media type of its @FieldName.
 */
public class BaseRequest {

    /**
     * Full URL of the call.
     */
    public transient String url;

    /**
     * Media type of the upload parts, taken from the @FieldName of the upload field.
     */
    public transient String contentType = "application/octet-stream";

    private transient Map<String, String> headers;

    public Map<String, String> getHeaders() {
        if (headers == null) {
            headers = new ArrayMap<>();
        }
        return headers;
    }

    private transient Map<String, String> params;

    /**
     * The fields of the subclasses as text parameters, beside those a caller put into this map.
     * Null values, uploads and the body field (@FieldMarker) are left out.
     */
    public Map<String, String> getParams() {
        if (params == null) {
            params = new ArrayMap<>();
        }
        for (Field field : requestFields()) {
            if (field.isAnnotationPresent(FieldMarker.class) || isUpload(field)) {
                continue;
            }
            Object value = readField(field);
            if (value != null) {
                params.put(paramName(field), String.valueOf(value));
            } else {
                params.remove(paramName(field));
            }
        }
        return params;
    }

    /**
     * The upload fields that hold a value, keyed by their alias.
     */
    public Map<String, Object> getUploads() {
        Map<String, Object> uploads = new ArrayMap<>();
        for (Field field : requestFields()) {
            if (!isUpload(field)) {
                continue;
            }
            Object value = readField(field);
            if (value == null) {
                continue;
            }
            FieldName fieldName = field.getAnnotation(FieldName.class);
            if (fieldName != null && fieldName.name().length() > 0) {
                contentType = fieldName.name();
            }
            FieldAlias alias = field.getAnnotation(FieldAlias.class);
            String key = alias != null && alias.alias().length() > 0 ? alias.alias() : paramName(field);
            uploads.put(key, value);
        }
        return uploads;
    }

    private java.util.List<Field> requestFields() {
        java.util.List<Field> fields = new java.util.ArrayList<>();
        Class<?> cls = getClass();
        while (cls != null && cls != BaseRequest.class && cls != Object.class) {
            for (Field field : cls.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                    continue;
                }
                fields.add(field);
            }
            cls = cls.getSuperclass();
        }
        return fields;
    }

    private static boolean isUpload(Field field) {
        Class<?> type = field.getType();
        return field.isAnnotationPresent(FieldAlias.class)
                || File.class.isAssignableFrom(type)
                || (List.class.isAssignableFrom(type) && field.isAnnotationPresent(FieldName.class));
    }

    private static String paramName(Field field) {
        SerializedName serializedName = field.getAnnotation(SerializedName.class);
        return serializedName != null ? serializedName.value() : field.getName();
    }

    private Object readField(Field field) {
        try {
            field.setAccessible(true);
            return field.get(this);
        } catch (IllegalAccessException e) {
            return null;
        }
    }
}
