/*
 * Builds the JSON command strings sent over the push socket, each with a cmd field. The two ping
 * builders add a data object and return an empty string on failure. The other builders return null
 * on failure, so callers must handle both cases.
 */
package com.gj.basemodule.websocket.service;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessages {

    /**
     * For chatId "42" this gives {"cmd":"chatPing","data":{"chatId":"42"}}; a null chatId leaves
     * that key out of data.
     */
    public static String buildChatPing(String chatId) {
        String result = "";

        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "chatPing");

            JSONObject data = new JSONObject();
            data.put("chatId", chatId);

            json.put("data", data);
            result = json.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * Gives {"cmd":"mPing","data":{}}, with data present but empty.
     */
    public static String buildPing() {
        String result = "";

        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "mPing");
            JSONObject data = new JSONObject();
            json.put("data", data);
            result = json.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Gives {"cmd":"beginMatch"}, with no data field.
     */
    public static String buildBeginMatch() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "beginMatch");
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    public static String buildStopMatch() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "stopMatch");
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String buildRecoverSeek() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "recoverSeek");
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
