/*
 * Parcelable copy of a family detail response, built by adapterFromModel so it can be written into
 * a Parcel and rebuilt from it. adapterFromModel sets every field of this class from the matching
 * response field. The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.zenlemex.chatapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zenlemex.chatapp.model.response.FamilyCreateResponse;
import com.zenlemex.chatapp.model.response.FamilyDetailResponse;

import java.util.List;

public class FamilyDetailWrapModel implements Parcelable {
    @SerializedName("family")
    public FamilyCreateResponse family;
    @SerializedName("applyMaxId")
    public int applyMaxId;
    @SerializedName("canEditLogo")
    public boolean canEditLogo;
    @SerializedName("canEditAnn")
    public boolean canEditAnn;
    @SerializedName("limitNum")
    public int limitNum;
    @SerializedName("totalNum")
    public int totalNum;
    @SerializedName("logoAlert")
    public String logoAlert;
    @SerializedName("annAlert")
    public String annAlert;
    @SerializedName("identity")
    public int identity;
    //家族成员
    @SerializedName("list")
    public List<FamilyMemberModel> list;

    /**
     * Used by adapterFromModel, and available to Gson when mapping JSON through the SerializedName
     * keys.
     */
    public FamilyDetailWrapModel() {

    }

    /**
     * Reads values in the order writeToParcel writes them, so a change to one method needs the
     * same change in the other.
     */
    protected FamilyDetailWrapModel(Parcel in) {
        family = in.readParcelable(FamilyCreateResponse.class.getClassLoader());
        applyMaxId = in.readInt();
        // Booleans travel as one byte, where nonzero means true, matching the 1 or 0 written
        // below.
        canEditLogo = in.readByte() != 0;
        canEditAnn = in.readByte() != 0;
        limitNum = in.readInt();
        totalNum = in.readInt();
        logoAlert = in.readString();
        annAlert = in.readString();
        identity = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class, so family may be null and is read back with its class
        // loader.
        dest.writeParcelable(family, flags);
        dest.writeInt(applyMaxId);
        dest.writeByte((byte) (canEditLogo ? 1 : 0));
        dest.writeByte((byte) (canEditAnn ? 1 : 0));
        dest.writeInt(limitNum);
        dest.writeInt(totalNum);
        dest.writeString(logoAlert);
        dest.writeString(annAlert);
        dest.writeInt(identity);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FamilyDetailWrapModel> CREATOR = new Creator<FamilyDetailWrapModel>() {
        @Override
        public FamilyDetailWrapModel createFromParcel(Parcel in) {
            return new FamilyDetailWrapModel(in);
        }

        @Override
        public FamilyDetailWrapModel[] newArray(int size) {
            return new FamilyDetailWrapModel[size];
        }
    };

    /**
     * Copies references, not contents: family and list are shared with the response, so later
     * edits show in both. A null model throws NullPointerException.
     */
    public static FamilyDetailWrapModel adapterFromModel(FamilyDetailResponse model) {
        FamilyDetailWrapModel wrapModel = new FamilyDetailWrapModel();
        wrapModel.family = model.family;
        wrapModel.applyMaxId = model.applyMaxId;
        wrapModel.canEditLogo = model.canEditLogo;
        wrapModel.canEditAnn = model.canEditAnn;
        wrapModel.limitNum = model.limitNum;
        wrapModel.totalNum = model.totalNum;
        wrapModel.logoAlert = model.logoAlert;
        wrapModel.annAlert = model.annAlert;
        wrapModel.identity = model.identity;
        wrapModel.list = model.list;
        return wrapModel;
    }
}
