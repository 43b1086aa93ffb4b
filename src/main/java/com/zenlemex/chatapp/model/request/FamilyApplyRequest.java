/*
 * Request to apply to a family: the family id, the applicant's reason text and an int type, each
 * under its Gson name.
 */
package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * des :  家族-申请-请求bean
 */

public class FamilyApplyRequest extends BaseRequest {

    @SerializedName("fid")
    public String fid;
    @SerializedName("reason")
    public String reason;
    @SerializedName("type")
    public int type;
}
