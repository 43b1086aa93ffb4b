/*
 * Request carrying a task id as a string, which Gson serializes under the key taskId.
 */
package com.zenlemex.chatapp.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class RewardTakeRequest extends BaseRequest {
    @SerializedName("taskId")
    public String taskId;
}
