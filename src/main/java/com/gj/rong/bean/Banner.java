/*
 * Data for one advertising banner, read from JSON by Gson through the @SerializedName keys and
 * passed between Android components as a Parcelable. A Parcel is rebuilt by the protected
 * constructor via CREATOR, and writeToParcel produces it. toShareEntity turns the share_* fields
 * into a ShareEntity for sharing.
 */
package com.gj.rong.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.gj.basemodule.danmu.ShareEntity;
import com.google.gson.annotations.SerializedName;

/**
 * 广告banner
 */
public class Banner implements Parcelable {
    @SerializedName("type")
    public String type;
    @SerializedName("pic")
    public String pic;
    @SerializedName("title")
    public String title;
    @SerializedName("url")
    public String url;
    @SerializedName("share_url")
    public String shareUrl;
    @SerializedName("share_title")
    public String shareTitle;
    @SerializedName("share_content")
    public String shareContent;
    @SerializedName("share_img")
    public String shareImg;

    @SerializedName("banner_info")
    public String bannerInfo;

    @SerializedName("anchor_rid")
    public String anchorRid;//主播rid

    @SerializedName("room_info")
    public String roomInfo;

    @SerializedName("rid")
    public String rid;

    /**
     * Reads the twelve strings in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field in only one of the two methods shifts every later value into the wrong
     * field.
     */
    protected Banner(Parcel in) {
        type = in.readString();
        pic = in.readString();
        title = in.readString();
        url = in.readString();
        shareUrl = in.readString();
        shareTitle = in.readString();
        shareContent = in.readString();
        shareImg = in.readString();
        bannerInfo = in.readString();
        anchorRid = in.readString();
        roomInfo = in.readString();
        rid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(pic);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(shareUrl);
        dest.writeString(shareTitle);
        dest.writeString(shareContent);
        dest.writeString(shareImg);
        dest.writeString(bannerInfo);
        dest.writeString(anchorRid);
        dest.writeString(roomInfo);
        dest.writeString(rid);
    }

    /**
     * Android uses this to rebuild Banner objects and arrays from a Parcel; the constructor does
     * the actual reading.
     */
    public static final Creator<Banner> CREATOR = new Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel in) {
            return new Banner(in);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };

    /**
     * Returns 0 because the Banner holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 将该对象转为{@link ShareEntity}
     */
    public ShareEntity toShareEntity() {
        // Only the four share_* fields are copied; type, pic, title, url and the room fields are
        // not carried over.
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.title = shareTitle;
        shareEntity.content = shareContent;
        shareEntity.link = shareUrl;
        shareEntity.imgLink = shareImg;
        return shareEntity;
    }
}
