package com.zenlemex.chatapp.friends.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a user's album: a picture or a video (mediaType 1 image, 2 video, as the album
 * picker's AlbumFile). A server entry has a url; a freshly picked entry has a local path. An entry
 * with neither is the "add" slot of the pickers. It is passed between screens as a Parcelable.
 */
public class AlbumBean implements Parcelable {

    @SerializedName("id")
    public int id;
    @SerializedName("url")
    public String url;
    @SerializedName("path")
    public String path;
    @SerializedName("videoUrl")
    public String videoUrl;
    @SerializedName("status")
    public Integer status;
    @SerializedName("mediaType")
    public int mediaType;

    public AlbumBean() {
    }

    public AlbumBean(int id, String url, String path, Integer status, int mediaType) {
        this.id = id;
        this.url = url;
        this.path = path;
        this.status = status;
        this.mediaType = mediaType;
    }

    protected AlbumBean(Parcel in) {
        id = in.readInt();
        url = in.readString();
        path = in.readString();
        videoUrl = in.readString();
        status = in.readInt() == 0 ? null : in.readInt();
        mediaType = in.readInt();
    }

    /** A photo rather than the empty add slot of a grid. */
    public boolean isNotEmpty() {
        return !TextUtils.isEmpty(path) || !TextUtils.isEmpty(url);
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The video's address: the server's videoUrl, else the path the entry was made with. */
    public String getVideoUrl() {
        return videoUrl != null ? videoUrl : path;
    }

    public int getStatus() {
        return status == null ? 0 : status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(url);
        dest.writeString(path);
        dest.writeString(videoUrl);
        if (status == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeInt(status);
        }
        dest.writeInt(mediaType);
    }

    public static final Creator<AlbumBean> CREATOR = new Creator<AlbumBean>() {
        @Override
        public AlbumBean createFromParcel(Parcel in) {
            return new AlbumBean(in);
        }

        @Override
        public AlbumBean[] newArray(int size) {
            return new AlbumBean[size];
        }
    };
}
