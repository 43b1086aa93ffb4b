/*
 * Server result whose data payload carries a single taskId.
 */
package com.zenlemex.chatapp.model;

import com.gj.basemodule.model.Result;
import com.google.gson.annotations.SerializedName;

public class NewTaskRewardResult extends Result {

    public NewTaskRewardResultData data;

    public class NewTaskRewardResultData {

        @SerializedName("taskId")
        public int taskId;
    }
}
