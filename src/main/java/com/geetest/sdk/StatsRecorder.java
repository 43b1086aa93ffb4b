package com.geetest.sdk;

/**
 * The outcome of each stage of one run, as "1"/"0" flags and values, which buildParams turns into
 * the statistics handed to the caller: a success flag of api1, b result status, c gt, d challenge,
 * e api1, f gettype, g get, h ajax, i the final result.
 */
public class StatsRecorder {
    private String success = "0";
    private String status = "";
    private String gt = "";
    private String challenge = "";
    private String api1 = "0";
    private String gettype = "0";
    private String get = "0";
    private String ajax = "0";
    private String result = "0";

    public String a() { return success; }
    public void a(String success) { this.success = success; }
    public String b() { return status; }
    public void b(String status) { this.status = status; }
    public String c() { return gt; }
    public void c(String gt) { this.gt = gt; }
    public String d() { return challenge; }
    public void d(String challenge) { this.challenge = challenge; }
    public String e() { return api1; }
    public void e(String api1) { this.api1 = api1; }
    public String f() { return gettype; }
    public void f(String gettype) { this.gettype = gettype; }
    public String g() { return get; }
    public void g(String get) { this.get = get; }
    public String h() { return ajax; }
    public void h(String ajax) { this.ajax = ajax; }
    public String i() { return result; }
    public void i(String result) { this.result = result; }
}
