/*
 * Request of five category strings, sport, music, food, movie and travel, each serialized by Gson
 * under a key equal to its field name.
 */
package com.zenlemex.chatapp.mine.edituser.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class SocialSaveUserInfoTagRequest extends BaseRequest {

    @SerializedName("sport")
    public String sport;

    @SerializedName("music")
    public String music;

    @SerializedName("food")
    public String food;

    @SerializedName("movie")
    public String movie;

    @SerializedName("travel")
    public String travel;

}
