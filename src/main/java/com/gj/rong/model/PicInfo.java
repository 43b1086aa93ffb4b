/*
 * A picture address with its md5, plus a local selected flag for picking.
 */
package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

public class PicInfo {

    @SerializedName("pic")
    public String pic;

    @SerializedName("md5")
    public String md5;

    /**
     * Has no SerializedName, but Gson still maps it by its field name.
     */
    public boolean selected;
}
