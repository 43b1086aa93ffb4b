package com.geetest.sdk.Bind;

import java.util.Map;

import org.json.JSONObject;

/**
 * Callback base with no-op defaults; the map getters return null and gt3SetIsCustom() returns
 * false, so subclasses override only what they need.
 */
public abstract class GT3GeetestBindListener {

    public void gt3FirstResult(JSONObject data) {
    }

    public void gt3GetDialogResult(String result) {
    }

    public void gt3CloseDialog(int status) {
    }

    public Map<String, String> gt3CaptchaApi1() {
        return null;
    }

    public void gt3GeetestStatisticsJson(JSONObject statistics) {
    }

    public void gt3DialogSuccessResult(String message) {
    }

    public boolean gt3SetIsCustom() {
        return false;
    }

    public Map<String, String> gt3SecondResult() {
        return null;
    }

    public Map<String, String> ajaxParams() {
        return null;
    }

    public void gt3DialogOnError(String errorCode) {
    }

    public void gt3GetDialogResult(boolean isPassed, String result) {
    }

    public void gt3DialogReady() {
    }
}
