/*
 * Gson model for a ranked list: total count plus its RankUser entries.
 */
package com.zenlemex.chatapp.mine.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RankListResponse {

    @SerializedName("total")
    public int total;

    @SerializedName("list")
    public List<RankUser> list;

}
