/*
 * Holds the values the captcha page is loaded with, fixed at construction because every field is
 * final and there are no setters. The constructor takes them in the same order as the fields, so
 * callers must keep gt, challenge, apiServer, type, staticServers and typeValue in that order; a
 * swap of two strings compiles but loads the page with wrong values.
 */
package com.geetest.sdk;

/** What the captcha page is loaded with. */
public class DialogParams {
    private final String gt;
    private final String challenge;
    private final String apiServer;
    private final String type;
    private final String staticServers;
    private final String typeValue;
    private final int widthPercent;

    public DialogParams(String gt, String challenge, String apiServer, String type, String staticServers,
                        String typeValue, int widthPercent) {
        this.gt = gt;
        this.challenge = challenge;
        this.apiServer = apiServer;
        this.type = type;
        this.staticServers = staticServers;
        this.typeValue = typeValue;
        this.widthPercent = widthPercent;
    }

    public String getGt() { return gt; }
    public String getChallenge() { return challenge; }
    public String getApiServer() { return apiServer; }
    public String getType() { return type; }
    public String getStaticServers() { return staticServers; }
    public String getTypeValue() { return typeValue; }
    public int getWidthPercent() { return widthPercent; }
}
