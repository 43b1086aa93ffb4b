package com.zenlemex.chatapp.mine.setting.model;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.zenlemex.core.network.annotation.FieldAlias;
import tv.zenlemex.core.network.annotation.FieldName;
import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 举报请求
 */
public class DynamicReportRequest extends BaseRequest {

    /**
     * 被举报的id
     */
    @SerializedName("id")
    public Long id;

    /**
     * 举报原因的code
     */
    @SerializedName("code")
    public String code;

    /**
     * 所选举报说明的code
     */
    @SerializedName("desc")
    public String desc;

    /**
     * 所选的图片的code
     */
    @SerializedName("imgUrl")
    public String imgUrl;

    /**
     * 所选的视频的code
     */
    @SerializedName("videoUrl")
    public String videoUrl;

    /**
     * 举报图片
     */
    @FieldName(name = "image/*")
    @FieldAlias(alias = "pic")
    public File pic;

    /**
     * 举报图片id
     */
    @SerializedName("fileId")
    public String fileId;

    /**
     * 1昵称举报 不传 或者传0 其他一律不接
     */
    @SerializedName("reason")
    public int reason;

    /**
     * 动态id
     */
    @SerializedName("momentId")
    public Long momentId;

}
