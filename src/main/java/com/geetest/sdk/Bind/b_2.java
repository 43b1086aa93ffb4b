package com.geetest.sdk.Bind;

import java.util.Map;

import org.json.JSONObject;

/**
 * Callback base with no-op defaults; the map getters return null and c() returns false, so
 * subclasses override only what they need.
 */
public abstract class b_2 {

    public void a(JSONObject data) {
    }

    public void a(String errorInfo) {
    }

    public void a(int loadResult) {
    }

    public Map<String, String> b() {
        return null;
    }

    public void b(JSONObject result) {
    }

    public void b(String message) {
    }

    public boolean c() {
        return false;
    }

    public Map<String, String> d() {
        return null;
    }

    public Map<String, String> e() {
        return null;
    }

    public void c(String eventInfo) {
    }

    public void a(boolean isPassed, String msg) {
    }

    public void a() {
    }
}
