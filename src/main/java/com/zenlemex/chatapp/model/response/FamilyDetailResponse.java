/*
 * Response for a family's detail page: a member list with its total count, the family itself as a
 * FamilyCreateResponse, and the viewer's identity. It also holds logo and announcement edit
 * permissions with their alert texts, a member limit and the highest apply id.
 */
package com.zenlemex.chatapp.model.response;

import com.google.gson.annotations.SerializedName;
import com.zenlemex.chatapp.model.FamilyMemberModel;

import java.util.List;

/**
 * des :  家族-家族详情-返回bean
 */

public class FamilyDetailResponse {
    @SerializedName("list")
    public List<FamilyMemberModel> list;
    @SerializedName("family")
    public FamilyCreateResponse family;
    @SerializedName("totalNum")
    public int totalNum;
    @SerializedName("identity")
    public int identity;
    @SerializedName("alert")
    public String alert;
    //    是否有权限编辑家族资料
    @SerializedName("canEditAnn")
    public boolean canEditAnn;
    @SerializedName("canEditLogo")
    public boolean canEditLogo;
    @SerializedName("annAlert")
    public String annAlert;
    @SerializedName("logoAlert")
    public String logoAlert;
    @SerializedName("limitNum")
    public int limitNum;
    @SerializedName("applyMaxId")
    public int applyMaxId;
}
