/*
 * Response for the who-likes-me list: a total count and one WhoLikeMeData per returned entry.
 */
package com.zenlemex.chatapp.model.response;

import com.google.gson.annotations.SerializedName;
import com.zenlemex.chatapp.model.WhoLikeMeData;

import java.util.List;

public class WhoLikeMeResponse {
    @SerializedName("total")
    public int total;

    @SerializedName("list")
    public List<WhoLikeMeData> list;
}
