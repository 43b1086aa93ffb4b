package com.geetest.sdk;

/** The parameters a run was started with: the first (api1) and second (api2) URL and the language. */
public class SdkParams {
    private String api1;
    private String api2;
    private String lang;

    public void setApi1(String api1) {
        this.api1 = api1;
    }

    public void setApi2(String api2) {
        this.api2 = api2;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    @Override
    public String toString() {
        return "api1=" + api1 + ", api2=" + api2 + ", lang=" + lang;
    }
}
