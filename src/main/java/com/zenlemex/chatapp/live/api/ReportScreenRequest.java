package com.zenlemex.chatapp.live.api;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Reports a screen (room mid) with its auth and hide flags.
 */
public class ReportScreenRequest extends BaseRequest {
    public String mid;
    public int auth;
    public int hide;
}
