/*
 * Gson model with a single string read from the JSON key mobile.
 */
package com.lormedex.user.repository.model;

import com.google.gson.annotations.SerializedName;

/**
 * @func 手机号信息
 */
public class MobileInfo {

    @SerializedName("mobile")
    public String mobile;
}
