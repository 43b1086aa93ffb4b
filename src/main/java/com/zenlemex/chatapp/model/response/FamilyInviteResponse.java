/*
 * Response to a family invitation, whose content Gson decodes into a CustomerMessage.
 */
package com.zenlemex.chatapp.model.response;

import com.gj.rong.message.CustomerMessage;
import com.google.gson.annotations.SerializedName;

/**
 * des :  家族-邀请-返回bean
 */
public class FamilyInviteResponse {

    @SerializedName("content")
    public CustomerMessage content;

}
