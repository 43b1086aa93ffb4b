package com.zenlemex.chatapp.live.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 直播间内用户信息卡片-请求bean: the target user as seen in a room of an owner.
 */
public class PersonInfoRequest extends BaseRequest {
    public String ownerId;
    public String roomId;
    public String targetId;
}
