/*
 * Gson-mapped response holding a sign string and a code string, with a toString that prints both
 * for logging.
 */
package com.zenlemex.chatapp.dynamic.model.result;

import com.google.gson.annotations.SerializedName;

public class VideoSignResult {

    @SerializedName("sign")
    public String sign;

    @SerializedName("code")
    public String code;

    @Override
    public String toString() {
        return "MFSignResult{" +
                "sign='" + sign + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
