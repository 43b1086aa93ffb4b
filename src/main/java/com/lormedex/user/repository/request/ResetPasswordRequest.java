/*
 * Request carrying only the new password; nothing else is part of it.
 */
package com.lormedex.user.repository.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 *
 * @func ResetPassword
 */
public class ResetPasswordRequest extends BaseRequest {
    @SerializedName("newPassword")
    public String newPassword;
}
