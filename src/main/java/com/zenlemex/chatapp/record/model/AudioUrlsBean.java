/*
 * Holds a recording's url and duration as Gson fills them from the "url" and "duration" keys, and
 * carries them between screens as a Parcelable through CREATOR and the Parcel constructor.
 */
package com.zenlemex.chatapp.record.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** An uploaded voice recording: its url and its length in seconds. Returned to the caller screen. */
public class AudioUrlsBean implements Parcelable {

    @SerializedName("url")
    private String url;
    @SerializedName("duration")
    private int duration;

    public AudioUrlsBean() {
    }

    /**
     * Reads url and then duration, the same order that writeToParcel writes them. The two methods
     * must change together, or each field would read the other's bytes.
     */
    protected AudioUrlsBean(Parcel in) {
        url = in.readString();
        duration = in.readInt();
    }

    public String getUrl() {
        return url;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AudioUrlsBean> CREATOR = new Creator<AudioUrlsBean>() {
        @Override
        public AudioUrlsBean createFromParcel(Parcel in) {
            return new AudioUrlsBean(in);
        }

        @Override
        public AudioUrlsBean[] newArray(int size) {
            return new AudioUrlsBean[size];
        }
    };
}
