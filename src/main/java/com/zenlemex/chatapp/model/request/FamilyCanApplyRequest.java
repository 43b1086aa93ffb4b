/*
 * Request asking whether the user may apply to a family, identifying it only by fid.
 */
package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * des :  家族-是否可以申请-请求bean
 */

public class FamilyCanApplyRequest extends BaseRequest {

    @SerializedName("fid")
    public String fid;
}
