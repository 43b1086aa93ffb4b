/*
 * Request carrying five string device identifiers, each mapped by Gson to a key of the same name
 * as its field.
 */
package com.lormedex.user.repository.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class DeviceInfoRequest extends BaseRequest {
    @SerializedName("imei")
    public String imei;//设备号
    @SerializedName("androidId")
    public String androidId;
    @SerializedName("mac")
    public String mac;
    @SerializedName("udid")
    public String udid;
    /**
     * deviceId is a separate key from androidId and udid, so filling one does not fill the others.
     */
    @SerializedName("deviceId")
    public String deviceId;
}
