/*
 * Keeps the inputs and results of one captcha run: the two app-server URLs and the language fixed
 * at construction, plus a CaptchaState that parsing and later requests fill in. parseApi1Response
 * writes success, challenge and gt into that state, and most getters just read the state back, so
 * what they return depends on which replies have already been handled. readString is a standalone
 * helper that turns a stream into text.
 */
package com.geetest.sdk.Bind;

import android.text.TextUtils;

import com.geetest.sdk.CaptchaCookies;
import com.geetest.sdk.CaptchaState;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.CookieManager;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds the api1 and api2 URLs and the language given at construction. Most getters forward to the
 * CaptchaState created there.
 */
public class CaptchaParams {

    public Boolean b;
    private final String api1Url;
    private final String api2Url;
    String a;
    private CookieManager k;
    private CookieManager cookieManager;
    private ParamsCallback callback;
    private String lang;
    private JSONObject extraData = new JSONObject();
    private List<String> j = new ArrayList<>();
    private final CaptchaState state;
    private String g;

    public CaptchaParams(String api1Url, String api2Url, String lang) {
        this.api1Url = api1Url;
        this.api2Url = api2Url;
        this.lang = lang;

        // The state is created once per params object and never replaced, so getState() hands out
        // the very instance the getters read; values written through it show up here.
        this.state = new CaptchaState();
    }

    public String getApi1Url() {
        return api1Url;
    }

    public String getApi2Url() {
        return api2Url;
    }

    /**
     * c() and d() return the same object, the state's cookie manager.
     */
    public CookieManager c() {
        return this.state.getCookieManager();
    }

    public CookieManager d() {
        return this.state.getCookieManager();
    }

    /**
     * True only when the api1 reply's success is exactly 1.
     */
    public boolean isSuccess() {
        // Any other number, such as 0 or 2, gives false.
        return this.state.getSuccess() == 1;
    }

    public boolean isSetStatic() {
        return this.state.isSetStatic();
    }

    public String getChallenge() {
        return this.state.getChallenge();
    }

    public String getGt() {
        return this.state.getGt();
    }

    public String getLang() {
        return this.lang;
    }

    public String getType() {
        return this.state.getType();
    }

    public String getStatuses() {
        return this.state.getStatuses();
    }

    public String getStatus() {
        return this.state.getStatus();
    }

    public String getApiServer() {
        return this.state.getApiServer();
    }

    public String getStaticServers() {
        return this.state.getStaticServers();
    }

    public CaptchaState getState() {
        return this.state;
    }

    public String getValidate() {
        return this.state.getValidate();
    }

    public void setCallback(ParamsCallback callback) {
        this.callback = callback;
    }

    public ParamsCallback getCallback() {
        return this.callback;
    }

    /**
     * Reads success, challenge and gt from the nested "data" object when present, else from the
     * top level. Returns the same response, or null when it is empty, null, or lacks a field or
     * has one of the wrong type. Values stored before such a failure stay in the state.
     */
    public JSONObject parseApi1Response(JSONObject response) {
        JSONObject result = null;
        try {
            // length() counts keys, so an empty object "{}" gives null without touching the state.
            int length = response.length();
            if (length > 0) {
                // If "data" exists but is not an object, getJSONObject throws, nothing is stored,
                // and null is returned.
                if (response.has("data")) {
                    JSONObject data = response.getJSONObject("data");
                    // The three fields are stored one by one, so a reply with a valid success but
                    // no challenge keeps the new success next to the previous challenge and gt.
                    this.state.setSuccess(data.getInt("success"));
                    this.state.setChallenge(data.getString("challenge"));
                    this.state.setGt(data.getString("gt"));
                } else {
                    this.state.setSuccess(response.getInt("success"));
                    this.state.setChallenge(response.getString("challenge"));
                    this.state.setGt(response.getString("gt"));
                }
                // Set only after all three fields were read without an exception.
                result = response;
            }
        } catch (Exception ex) {
            // A null response also lands here, through the exception thrown by length().
            ex.printStackTrace();
        }
        return result;
    }

    public JSONObject getExtraData() {
        return this.extraData;
    }

    public void setExtraData(JSONObject extraData) {
        this.extraData = extraData;
    }

    public List<String> s() {
        return this.j;
    }

    public interface ParamsCallback {
        void onError(String message, String errorCode);
    }

    public String getCookieString() {
        // Reads the shared CaptchaCookies.MANAGER, the store CaptchaApi fills from replies, not
        // the state's manager. Each cookie's toString() is joined with ";" and no space, so two
        // cookies come out as "a=1;b=2".
        this.cookieManager = CaptchaCookies.MANAGER;

        return TextUtils.join(";", this.cookieManager.getCookieStore().getCookies());
    }

    public void a(int status) {
    }

    private URL toUrl(String str) {
        URL url = null;
        try {
            // A malformed string is caught, and null is returned.
            url = new URL(str);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return url;
    }

    public static String readString(InputStream is) {
        try {
            if (is != null) {
                StringBuilder stringBuilder = new StringBuilder();
                try {
                    // Reads as UTF-8 line by line and appends "\n" after each line, so "a\r\nb"
                    // becomes "a\nb\n"; any non-empty input ends with a newline.
                    BufferedReader bufferReader = new BufferedReader(new InputStreamReader(is, "utf-8"));
                    while (true) {
                        String readLine = bufferReader.readLine();
                        if (readLine != null) {
                            stringBuilder.append(readLine);
                            stringBuilder.append("\n");
                        } else {
                            // The finally block closes the stream before this value is handed
                            // back.
                            return stringBuilder.toString();
                        }
                    }
                } finally {
                    is.close();
                }

            }
            // A null stream gives "", and so does any read or decode error caught below.
            return "";
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }

    }
}
