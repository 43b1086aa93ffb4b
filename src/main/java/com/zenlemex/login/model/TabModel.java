package com.zenlemex.login.model;

import com.google.gson.annotations.SerializedName;

/**
 * One tab of a configured tab bar (the business, dating and moment tabs of MFConfig).
 */
public class TabModel {

    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
