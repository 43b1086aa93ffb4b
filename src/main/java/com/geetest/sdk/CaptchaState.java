package com.geetest.sdk;

import java.net.CookieManager;

/**
 * What the requests of one run learned: from api1 success/challenge/gt, from get the api and
 * static servers and the branding flag, from ajax the result status, the statuses that open the
 * puzzle and the validate value.
 */
public class CaptchaState {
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

    public CookieManager getCookieManager() {
        return CaptchaCookies.MANAGER;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public String getChallenge() {
        return challenge;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public String getGt() {
        return gt;
    }

    public void setGt(String gt) {
        this.gt = gt;
    }

    public boolean isSetStatic() {
        return setStatic;
    }

    public String getType() {
        return type;
    }

    public String getApiServer() {
        return apiServer;
    }

    public String getStaticServers() {
        return staticServers;
    }

    public String getStatus() {
        return status;
    }

    public String getStatuses() {
        return statuses;
    }

    public String getValidate() {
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
