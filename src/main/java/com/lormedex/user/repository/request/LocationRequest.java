/*
 * Request that sends a latitude and longitude pair as lat and lng.
 */
package com.lormedex.user.repository.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * @func 位置请求
 */
public class LocationRequest extends BaseRequest {
    @SerializedName("lat")
    public double lat;

    @SerializedName("lng")
    public double lng;
}
