package com.zenlemex.login.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the complete-user request: the stored address of the uploaded head picture.
 */
public class CompleteUserResult {

    @SerializedName("headPic")
    public String headPic;
}
