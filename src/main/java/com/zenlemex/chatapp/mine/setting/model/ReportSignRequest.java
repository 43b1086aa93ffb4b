/*
 * Request selecting a report category by type. Being an int, the codes 00, 01 and 02 go as 0, 1
 * and 2.
 */
package com.zenlemex.chatapp.mine.setting.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class ReportSignRequest extends BaseRequest {

    /**
     * 举报列表传 00  ||  头像传01  || 昵称传02
     */
    @SerializedName("type")
    public int type;

}
