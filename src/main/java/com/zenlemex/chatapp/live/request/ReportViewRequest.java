package com.zenlemex.chatapp.live.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Reports that a room was viewed from a tab of the live list.
 */
public class ReportViewRequest extends BaseRequest {
    public String roomId;
    public String tab;
}
