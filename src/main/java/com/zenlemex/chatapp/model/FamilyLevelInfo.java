/*
 * Gson model for a family's current and next level. Level numbers are ints, and the matching V
 * values are kept as strings without being parsed.
 */
package com.zenlemex.chatapp.model;

import com.google.gson.annotations.SerializedName;

public class FamilyLevelInfo {
    /**
     * 当前家族LV
     */
    @SerializedName("currentLevel")
    public int currentLevel;
    /**
     * 下一家族LV
     */
    @SerializedName("nextLevel")
    public int nextLevel;
    /**
     * 当前家族v值
     */
    @SerializedName("currentV")
    public String currentV;
    /**
     * 下一家族LVv值
     */
    @SerializedName("nextV")
    public String nextV; //下一家族LVv值
}
