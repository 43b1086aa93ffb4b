/*
 * Carries one moment picture from JSON to the picture grid, through the MediaItem getters, and
 * between screens as a Parcelable holding just its two addresses.
 */
package com.zenlemex.chatapp.dynamic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A picture of a moment: the image and its thumbnail address.
 */
public class DynamicImageBean extends MediaItem implements Parcelable {

    @SerializedName("imgUrl")
    public String imgUrl;
    @SerializedName("thumbUrl")
    public String thumbUrl;

    public DynamicImageBean() {
    }

    /**
     * Reads imgUrl then thumbUrl, the order writeToParcel writes them; MediaItem holds no state of
     * its own to restore.
     */
    protected DynamicImageBean(Parcel in) {
        imgUrl = in.readString();
        thumbUrl = in.readString();
    }

    @Override
    public String getImgUrl() {
        return imgUrl;
    }

    @Override
    public String getThumbUrl() {
        return thumbUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgUrl);
        dest.writeString(thumbUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by DynamicBean's createTypedArrayList to rebuild its picture list.
     */
    public static final Creator<DynamicImageBean> CREATOR = new Creator<DynamicImageBean>() {
        @Override
        public DynamicImageBean createFromParcel(Parcel in) {
            return new DynamicImageBean(in);
        }

        @Override
        public DynamicImageBean[] newArray(int size) {
            return new DynamicImageBean[size];
        }
    };
}
