/*
 * Response for the family square: a list of families and the user's own family, both as
 * FamilyCreateResponse, plus an alert string.
 */
package com.zenlemex.chatapp.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * des :  家族-广场-返回bean
 */

public class FamilySquareResponse {

    @SerializedName("list")
    public List<FamilyCreateResponse> list;
    @SerializedName("userFamily")
    public FamilyCreateResponse userFamily;
    @SerializedName("alert")
    public String alert;
}
