/*
 * Request body carrying one status flag that sets whether the intimacy ranking is visible.
 */
package com.zenlemex.chatapp.mine.setting.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class HideFamiliarRankRequest extends BaseRequest {
    @SerializedName("status") //1表示亲密度排行不可见  0表示可见
    public int status;
}
