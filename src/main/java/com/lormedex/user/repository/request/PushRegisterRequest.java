/*
 * Request that sends one push registration id.
 */
package com.lormedex.user.repository.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * @func 推送服务 - 注册接口
 */
public class PushRegisterRequest extends BaseRequest {

    /**
     * The JSON key is spelled registerationId while the field is registrationId; the key string
     * decides what goes on the wire.
     */
    @SerializedName("registerationId")
    public String registrationId;
}
