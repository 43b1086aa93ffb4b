/*
 * Extends Result with an OnRequestCallData bound to the JSON key data.
 */
package com.calridex.audiochat.onevone.models;

import com.gj.basemodule.model.Result;
import com.google.gson.annotations.SerializedName;

public class OnRequestCall extends Result {
    @SerializedName("data")
    public OnRequestCallData data;
}
