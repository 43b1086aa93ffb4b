/*
 * Holds a single logId, bound by Gson to the JSON key logId.
 */
package com.calridex.audiochat.onevone.models;

import com.google.gson.annotations.SerializedName;

public class OVOOnStopCallModel {
    @SerializedName("logId")
    public int logId;
}
