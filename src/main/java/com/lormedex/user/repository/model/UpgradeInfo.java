/*
 * Gson model for an upgrade response: a code, a url, a version, a type and a new flag.
 */
package com.lormedex.user.repository.model;

import com.google.gson.annotations.SerializedName;

public class UpgradeInfo {
    @SerializedName("code")
    public Integer code;

    @SerializedName("url")
    public String url;

    @SerializedName("version")
    public String version;

    @SerializedName("type")
    public String type;

    /**
     * The Java field is renamed because new is a reserved word; the JSON key is still new.
     */
    @SerializedName("new")
    public String newVersionFlag;
}
