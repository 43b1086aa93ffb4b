/*
 * Response wrapper whose data holds an int type code telling which kind of notice it is (0, 1 or
 * 2).
 */
package com.zenlemex.chatapp.model;

import com.gj.basemodule.model.Result;
import com.google.gson.annotations.SerializedName;

public class CommonNoticeResult extends Result {

    public CommonNoticeResultData data;

    public class CommonNoticeResultData {
        /**
         * 广告(0),春日周报(1),便签日志(2)
         */
        @SerializedName("type")
        public int type;
    }
}
