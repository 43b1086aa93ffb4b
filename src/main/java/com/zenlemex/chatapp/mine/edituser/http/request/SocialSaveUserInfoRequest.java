/*
 * Four profile strings whose Java names differ from their Gson keys: bio goes as signature,
 * personalityTags as character, interestTags as interest, idealType as partner.
 */
package com.zenlemex.chatapp.mine.edituser.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class SocialSaveUserInfoRequest extends BaseRequest {

    // signature
    @SerializedName("signature")
    public String bio;

    @SerializedName("character")
    public String personalityTags;

    @SerializedName("interest")
    public String interestTags;

    @SerializedName("partner")
    public String idealType;

}
