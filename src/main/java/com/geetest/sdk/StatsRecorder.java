package com.geetest.sdk;

/**
 * The outcome of each stage of one run, as "1"/"0" flags and values, which buildParams turns into
 * the statistics handed to the caller: the success flag of api1, the result status, gt, challenge,
 * and whether api1, gettype, get, ajax and the final result passed.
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

    public String getSuccess() { return success; }
    public void setSuccess(String success) { this.success = success; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getGt() { return gt; }
    public void setGt(String gt) { this.gt = gt; }
    public String getChallenge() { return challenge; }
    public void setChallenge(String challenge) { this.challenge = challenge; }
    public String getApi1() { return api1; }
    public void setApi1(String api1) { this.api1 = api1; }
    public String getGettype() { return gettype; }
    public void setGettype(String gettype) { this.gettype = gettype; }
    public String getGet() { return get; }
    public void setGet(String get) { this.get = get; }
    public String getAjax() { return ajax; }
    public void setAjax(String ajax) { this.ajax = ajax; }
    public String getResult() { return result; }
    public void setResult(String result) { this.result = result; }
}
