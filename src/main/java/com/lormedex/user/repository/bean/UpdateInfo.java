package com.lormedex.user.repository.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The newest app version the server offers: its code, name, download url, change log and whether
 * the update is forced ("1") or not.
 */
public class UpdateInfo {
    @SerializedName("versionCode")
    public Integer versionCode;
    @SerializedName("lastVersion")
    public String lastVersion;
    @SerializedName("url")
    public String url;
    @SerializedName("fixLog")
    public String fixLog;
    @SerializedName("forceUpdate")
    public String forceUpdate;
}
