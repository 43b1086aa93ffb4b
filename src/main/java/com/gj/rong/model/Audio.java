/*
 * Holds one auto-greeting media item, as read from JSON and passed along as a Parcelable. Five
 * fields come from the server. localPath is set on the device through setLocalPath once the file
 * is fetched, and it travels in the Parcel as the last value. The Parcel constructor reads the six
 * values in the same order that writeToParcel writes them.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A media item of an auto greeting (a voice or a picture): its id on the server, where to fetch
 * it, and where it lies once fetched.
 */
public class Audio implements Parcelable {
    @SerializedName("id")
    private String id;
    @SerializedName("url")
    private String url;
    @SerializedName("path")
    private String path;
    @SerializedName("duration")
    private Long duration;
    @SerializedName("folder")
    private String folder;
    /**
     * Has no SerializedName, so Gson maps it under its own field name if the object is ever turned
     * into JSON.
     */
    private String localPath;

    public Audio() {
    }

    protected Audio(Parcel in) {
        id = in.readString();
        url = in.readString();
        path = in.readString();
        // duration is a nullable Long, so it goes through writeValue and readValue, which keep a
        // null; readLong could not.
        duration = (Long) in.readValue(Long.class.getClassLoader());
        folder = in.readString();
        localPath = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public Long getDuration() {
        return duration;
    }

    /**
     * With no folder in the data, "auto_greet" is returned, so callers never get a null folder.
     */
    public String getFolder() {
        return folder != null ? folder : "auto_greet";
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(path);
        // Must stay in step with the readValue call in the Parcel constructor.
        dest.writeValue(duration);
        dest.writeString(folder);
        dest.writeString(localPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Audio> CREATOR = new Creator<Audio>() {
        @Override
        public Audio createFromParcel(Parcel in) {
            return new Audio(in);
        }

        @Override
        public Audio[] newArray(int size) {
            return new Audio[size];
        }
    };
}
