package com.zenlemex.chatapp.mine.setting.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 提交反馈理由
 */
public class FeedbackRequest extends BaseRequest {

    /**
     * 必填的反馈内容
     */
    @SerializedName("content")
    public String content;
    /**
     * 选填的联系方式
     */
    @SerializedName("contactWay")
    public String contactWay;
    /**
     * 个人设备信息
     */
    @SerializedName("device")
    public String device;
    /**
     * 手机系统
     */
    @SerializedName("system")
    public String system;

}
