package com.geetest.sdk.Bind;

import android.text.TextUtils;

import com.geetest.sdk.an;
import com.geetest.sdk.o;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.CookieManager;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds the app id, key and API URL given at construction. Most getters forward to the o instance
 * created there.
 */
public class a_2 {

    public Boolean b;
    private final String c;
    private final String d;
    String a;
    private CookieManager k;
    private CookieManager l;
    private a_3 h;
    private String f;
    private JSONObject i = new JSONObject();
    private List<String> j = new ArrayList<>();
    private final o e;
    private String g;

    public a_2(String appId, String appKey, String apiUrl) {
        this.c = appId;
        this.d = appKey;
        this.f = apiUrl;

        this.e = new o();
    }

    public String a() {
        return c;
    }

    public String b() {
        return d;
    }

    public CookieManager c() {
        return this.e.a();
    }

    public CookieManager d() {
        return this.e.b();
    }

    /**
     * True only when e.j() returns exactly 1.
     */
    public boolean e() {
        return this.e.j() == 1;
    }

    public boolean f() {
        return this.e.e();
    }

    public String g() {
        return this.e.i();
    }

    public String h() {
        return this.e.h();
    }

    public String i() {
        return this.f;
    }

    public String j() {
        return this.e.f();
    }

    public String k() {
        return this.e.c();
    }

    public String l() {
        return this.e.l();
    }

    public String m() {
        return this.e.k();
    }

    public String n() {
        return this.e.g();
    }

    public o o() {
        return this.e;
    }

    public String p() {
        return this.e.d();
    }

    public void a(a_3 callback) {
        this.h = callback;
    }

    public a_3 q() {
        return this.h;
    }

    /**
     * Reads success, challenge and gt from the nested "data" object when present, else from the
     * top level. Returns the same response, or null when it is empty, null, or lacks a field or
     * has one of the wrong type. Values stored before such a failure stay in e.
     */
    public JSONObject a(JSONObject response) {
        JSONObject result = null;
        try {
            int length = response.length();
            if (length > 0) {
                if (response.has("data")) {
                    JSONObject data = response.getJSONObject("data");
                    this.e.a(data.getInt("success"));
                    this.e.e(data.getString("challenge"));
                    this.e.d(data.getString("gt"));
                } else {
                    this.e.a(response.getInt("success"));
                    this.e.e(response.getString("challenge"));
                    this.e.d(response.getString("gt"));
                }
                result = response;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the field itself, not a copy, so changes made by callers show up here; s() works the
     * same way.
     */
    public JSONObject r() {
        return this.i;
    }

    public void b(JSONObject extraData) {
        this.i = extraData;
    }

    public List<String> s() {
        return this.j;
    }

    public interface a_3 {
        void a(String result, String message);
    }

    public String t() {
        this.l = an.a;

        // Joins each cookie's string form with ";" and no space.
        return TextUtils.join(";", this.l.getCookieStore().getCookies());
    }

    public void a(int status) {
    }

    /**
     * Returns null for a malformed string instead of throwing.
     */
    private URL a(String str) {
        URL url = null;
        try {
            url = new URL(str);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return url;
    }

    /**
     * Reads the whole stream as UTF-8 and closes it. Every line, the last included, ends with
     * "\n": "a\r\nb" gives "a\nb\n". A null stream, or any read or close error, gives "" and drops
     * what was read.
     */
    public static String a(InputStream is) {
        try {
            if (is != null) {
                StringBuilder stringBuilder = new StringBuilder();
                try {
                    BufferedReader bufferReader = new BufferedReader(new InputStreamReader(is, "utf-8"));
                    while (true) {
                        String readLine = bufferReader.readLine();
                        if (readLine != null) {
                            stringBuilder.append(readLine);
                            stringBuilder.append("\n");
                        } else {
                            return stringBuilder.toString();
                        }
                    }
                } finally {
                    is.close();
                }

            }
            return "";
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }

    }
}
