package com.zenlemex.login.model;

import com.google.gson.annotations.SerializedName;

/**
 * One tab of a configured tab bar (the business, dating and moment tabs of MFConfig).
 */
public class TabModel {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    /** The text an empty list of this tab shows. */
    @SerializedName("desc404")
    private String desc;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }
}
