/*
 * Parcelable teen-mode video model with name, img, video and id mapped from JSON through Gson
 * annotations. It also carries an int type that defaults to 0 and can be given in the constructor
 * or changed with setType. Only type has a setter; the other fields are filled by Gson or from a
 * Parcel.
 */
package com.lormedex.calridex.teenmode.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TeenModeVideo implements Parcelable {
    private int type = 0;

    @SerializedName("name")
    private String name;
    @SerializedName("img")
    private String img;
    @SerializedName("video")
    private String video;
    @SerializedName("id")
    private String id;

    public TeenModeVideo() {
    }

    public TeenModeVideo(int type) {
        this.type = type;
    }

    /**
     * Reads type, name, img, video and id in the same order writeToParcel writes them. Both
     * methods must change together, or values land in the wrong fields.
     */
    protected TeenModeVideo(Parcel in) {
        type = in.readInt();
        name = in.readString();
        img = in.readString();
        video = in.readString();
        id = in.readString();
    }

    public static final Creator<TeenModeVideo> CREATOR = new Creator<TeenModeVideo>() {
        @Override
        public TeenModeVideo createFromParcel(Parcel in) {
            return new TeenModeVideo(in);
        }

        @Override
        public TeenModeVideo[] newArray(int size) {
            return new TeenModeVideo[size];
        }
    };

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getVideo() {
        return video;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(img);
        dest.writeString(video);
        dest.writeString(id);
    }
}
