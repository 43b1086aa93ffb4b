package com.gj.basemodule.network.response;

import com.google.gson.annotations.SerializedName;

/**
 * The answer of a profile save: how far the user has filled in the profile, kept in
 * UserInfoConfig.processOfFillingData for the progress tips.
 */
public class FillingDataResponse {

    @SerializedName("processOfFillingData")
    public String processOfFillingData;
}
