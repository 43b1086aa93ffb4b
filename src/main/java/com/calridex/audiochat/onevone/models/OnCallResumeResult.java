package com.calridex.audiochat.onevone.models;

import com.gj.basemodule.model.Result;
import com.google.gson.annotations.SerializedName;

/**
 * Result envelope of the onCallResume message; its payload is the running call.
 */
public class OnCallResumeResult extends Result {
    @SerializedName("data")
    private OnCallResume data;

    public OnCallResume getData() {
        return data;
    }
}
