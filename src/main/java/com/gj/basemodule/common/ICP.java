/*
 * Gson-mapped holder for the img, name and url fields of an ICP record.
 */
package com.gj.basemodule.common;

import com.google.gson.annotations.SerializedName;

//ICP 备案
public class ICP {
    public ICP(){}
    @SerializedName("img")
    public String img;
    @SerializedName("name")
    public String name;
    @SerializedName("url")
    public String url;
}
