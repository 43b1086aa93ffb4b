/*
 * Stand-in server (see StandInServer): the envelope all answers come in.
 */
package com.llanyu.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Envelope {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private Envelope() {
    }

    public static String ok(Object data) {
        if (data instanceof Raw) {
            return ((Raw) data).text;
        }
        return of(0, "操作成功", data);
    }

    /** An answer sent as it is, for the few endpoints whose client reads another shape. */
    public static final class Raw {
        final String text;

        public Raw(Object body) {
            this.text = GSON.toJson(body);
        }
    }

    public static String error(int code, String msg, Object data) {
        return of(code, msg, data);
    }

    private static String of(int code, String msg, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        map.put("data", data);
        return GSON.toJson(map);
    }
}
