/*
 * Stand-in server (see StandInServer): an error answer, sent as {"code": code, "msg": msg,
 * "data": data}.
 */
package com.llanyu.server;

public class ApiError extends Exception {

    /** The code the app takes as "login expired". */
    public static final int NOT_LOGGED_IN = -100;
    public static final int BAD_PARAMS = 1;

    final int code;
    final Object data;

    public ApiError(int code, String msg) {
        this(code, msg, null);
    }

    public ApiError(int code, String msg, Object data) {
        super(msg);
        this.code = code;
        this.data = data;
    }
}
