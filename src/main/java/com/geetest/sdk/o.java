package com.geetest.sdk;

import java.net.CookieManager;

/**
 * What the requests of one run learned: from api1 success/challenge/gt, from get the api and
 * static servers and the branding flag, from ajax the result status, the statuses that open the
 * puzzle and the validate value.
 */
public class o {
    private int success;
    private String challenge;
    private String gt;
    private boolean setStatic = true;
    private String type = "";
    private String apiServer = "";
    private String staticServers = "";
    private String status = "";
    private String statuses = "";
    private String validate = "";

    public CookieManager a() {
        return an.a;
    }

    public CookieManager b() {
        return an.a;
    }

    public int j() {
        return success;
    }

    public void a(int success) {
        this.success = success;
    }

    public String i() {
        return challenge;
    }

    public void e(String challenge) {
        this.challenge = challenge;
    }

    public String h() {
        return gt;
    }

    public void d(String gt) {
        this.gt = gt;
    }

    public boolean e() {
        return setStatic;
    }

    public String f() {
        return type;
    }

    public String k() {
        return apiServer;
    }

    public String g() {
        return staticServers;
    }

    public String l() {
        return status;
    }

    public String c() {
        return statuses;
    }

    public String d() {
        return validate;
    }

    /** From the get reply. */
    void setServers(String type, String apiServer, String staticServers, boolean setStatic) {
        this.type = type;
        this.apiServer = apiServer;
        this.staticServers = staticServers;
        this.setStatic = setStatic;
    }

    /** From the ajax reply. */
    void setResult(String status, String statuses, String validate) {
        this.status = status;
        this.statuses = statuses;
        this.validate = validate;
    }
}
