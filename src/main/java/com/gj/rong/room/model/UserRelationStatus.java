/*
 * Three relationship flags read from JSON by key; any flag missing from the response stays false.
 */
package com.gj.rong.room.model;

import com.google.gson.annotations.SerializedName;

public class UserRelationStatus {

    @SerializedName("isBan")
    public boolean isBan;
    @SerializedName("isAttention")
    public boolean isAttention;
    @SerializedName("inMyBlackList")
    public boolean inMyBlackList;

}
