/*
 * Request carrying a coordinate pair as doubles, which Gson sends under the short keys lng and
 * lat.
 */
package com.zenlemex.chatapp.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class UploadUserLocationRequest extends BaseRequest {

    @SerializedName("lng")
    public double longitude;

    @SerializedName("lat")
    public double latitude;

}
