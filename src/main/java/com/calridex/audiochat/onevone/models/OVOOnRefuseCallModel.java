/*
 * Adds an int type and a source string to the inherited uid and extra.
 */
package com.calridex.audiochat.onevone.models;

import com.google.gson.annotations.SerializedName;

public class OVOOnRefuseCallModel extends OVOUidModel {
    @SerializedName("type")
    public int type;
    @SerializedName("source")
    public String source;
}
