package com.geetest.sdk.Bind;

import android.content.Context;

import org.json.JSONObject;

/**
 * Every method except g() forwards its arguments to the single f instance built from the
 * constructor's context.
 */
public class c_2 {
    private f a;

    public c_2(Context context) {
        a = new f(context);
    }

    public String g() {
        // Fixed string; the wrapped instance is not consulted.
        return "3.5.7.4";
    }

    public void a() {
        a.b();
    }

    public e b() {
        return a.c();
    }

    public void a(boolean isDebugEnabled) {
        a.a(isDebugEnabled);
    }

    public void a(JSONObject jsonData) {
        a.b(jsonData);
    }

    public void a(Context context, String gt, String challenge, String apiServer, b_2 callback) {
        a.a(context, gt, challenge, apiServer, callback);
    }

    public void c() {
        a.d();
    }

    public void d() {
        a.e();
    }

    public void e() {
        a.f();
    }

    public void f() {
        a.g();
    }

    public JSONObject a(String configUrl) {
        return a.b(configUrl);
    }

    public void a(String eventCode, Integer eventType, String eventDesc) {
        a.a(eventCode, eventType, eventDesc);
    }

    public int h() {
        return a.i();
    }

    public void a(int timeout) {
        a.a(timeout);
    }

    public boolean i() {
        return a.j();
    }

    public void b(boolean isCancelable) {
        a.b(isCancelable);
    }

    public void j() {
        a.k();
    }

    public void a(Context context, String config) {
        a.a(context, config);
    }

    public void a(com.geetest.sdk.d sensorListener) {
        a.a(sensorListener);
    }

    public void b(int retryLimit) {
        a.b(retryLimit);
    }

    public int k() {
        return a.l();
    }
}
