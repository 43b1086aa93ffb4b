/*
 * Network request whose only field is the target user's uid.
 */
package com.zenlemex.chatapp.live.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 用户扩展信息-请求bean.
 */
public class UserExtraInfoRequest extends BaseRequest {
    public String uid;
}
