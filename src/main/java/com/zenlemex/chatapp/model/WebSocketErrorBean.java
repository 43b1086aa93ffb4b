/*
 * Carries one websocket error as four public strings: code, message, the business command it
 * belongs to and the raw JSON. The constructor is private, so other classes create instances only
 * through build, and the fields stay writable afterwards.
 */
package com.zenlemex.chatapp.model;

/**
 * des : websocket发生错误实体类
 */

public class WebSocketErrorBean {
    public String errorCode;   //错误码
    public String errorMessage; //错误消息
    public String cmd;   //错误所属业务
    public String json; //错误时具体json数据包

    private WebSocketErrorBean(String errorCode, String errorMessage, String cmd, String json) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.cmd = cmd;
        this.json = json;
    }

    public static WebSocketErrorBean build(String errorCode, String errorMessage, String cmd, String json) {
        return new WebSocketErrorBean(errorCode, errorMessage, cmd, json);
    }
}
