/*
 * Share payload of text fields plus an optional Bitmap, mapped by Gson under its field names and
 * passed between components as a Parcelable.
 */
package com.gj.basemodule.danmu;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShareEntity implements Parcelable {
    @SerializedName("content")
    public String content;
    @SerializedName("imgLink")
    public String imgLink;
    @SerializedName("title")
    public String title;
    @SerializedName("link")
    public String link;
    @SerializedName("bitmap")
    public Bitmap bitmap;

    public ShareEntity() {

    }

    /**
     * Reads in exactly the order writeToParcel writes, so reordering either side alone shifts
     * every later field.
     */
    protected ShareEntity(Parcel in) {
        content = in.readString();
        imgLink = in.readString();
        title = in.readString();
        link = in.readString();
        // The Bitmap is written into the parcel itself, so a large image makes the parcel large; a
        // null bitmap is read back as null.
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(imgLink);
        dest.writeString(title);
        dest.writeString(link);
        dest.writeParcelable(bitmap, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Intents and Bundles rebuild the object through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<ShareEntity> CREATOR = new Parcelable.Creator<ShareEntity>() {
        @Override
        public ShareEntity createFromParcel(Parcel in) {
            return new ShareEntity(in);
        }

        @Override
        public ShareEntity[] newArray(int size) {
            return new ShareEntity[size];
        }
    };
}
