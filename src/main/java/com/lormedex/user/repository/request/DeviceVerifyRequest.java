/*
 * Request pairing a tdDeviceInfo string with a verify string; both are plain text with no checks
 * of their own.
 */
package com.lormedex.user.repository.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class DeviceVerifyRequest extends BaseRequest {
    @SerializedName("tdDeviceInfo")
    public String tdDeviceInfo;
    @SerializedName("verify")
    public String verify;
}
