/*
 * Report request: a type code decides which kind of target fid names, and reason carries free
 * text.
 */
package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class ReportRequest extends BaseRequest {

    /**
     * 举报类型
     * 1私信 2视频通话 3语音通话
     */
    @SerializedName("type")
    public int type;

    /**
     * 举报原因
     */
    @SerializedName("reason")
    public String reason;

    /**
     * uid/roomId
     * 私信时传用户id,视频/语音通话时传房间号,只传一个参数
     */
    @SerializedName("fid")
    public String fid;
}
