/*
 * Report submission body: the target id and its type code, a reason code and description, image or
 * video codes, and an optional image File with its id. The File is tagged with the networking
 * layer's FieldName and FieldAlias annotations instead of SerializedName. Because reason is a
 * primitive int, it is 0 unless set, which is the plain-report case.
 */
package com.zenlemex.chatapp.mine.setting.model;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.zenlemex.core.network.annotation.FieldAlias;
import tv.zenlemex.core.network.annotation.FieldName;
import tv.zenlemex.core.network.request.BaseRequest;

public class ReportRequest extends BaseRequest {

    /**
     * 被举报的id
     */
    @SerializedName("id")
    public String id;

    /**
     * // 01 内容，02 群组 03 礼物  04 红包
     */
    @SerializedName("type")
    public String type;

    /**
     * 举报原因的code
     */
    @SerializedName("code")
    public String code;

    /**
     * 举报描述原因
     */
    @SerializedName("desc")
    public String desc;

    /**
     * 针对内容的举报
     * <p>
     * 图片code
     */
    @SerializedName("imgUrl")
    public String imgUrl;

    /**
     * 微视频code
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

}
