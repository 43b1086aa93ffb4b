/*
 * Request carrying two device identifiers, androidId and oaid, each as a string that may be null.
 */
package com.lormedex.user.repository.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class DeviceIdRequest extends BaseRequest {
    @SerializedName("androidId")
    public String androidId;
    @SerializedName("oaid")
    public String oaid;
}
