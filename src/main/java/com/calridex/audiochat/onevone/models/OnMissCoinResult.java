/*
 * Extends Result with a nested Data holding an int type and an img string from JSON.
 */
package com.calridex.audiochat.onevone.models;

import com.gj.basemodule.model.Result;
import com.google.gson.annotations.SerializedName;

public class OnMissCoinResult extends Result {
    public Data data;

    public static class Data {
        @SerializedName("type")
        public int type;
        @SerializedName("img")
        public String img;
    }
}
