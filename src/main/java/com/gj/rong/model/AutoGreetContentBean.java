package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The auto greeting a user set up: a text, a picture and a voice, each optional.
 */
public class AutoGreetContentBean implements Parcelable {
    @SerializedName("txt")
    private Txt txt;
    @SerializedName("image")
    private Audio image;
    @SerializedName("audio")
    private Audio audio;

    public AutoGreetContentBean() {
    }

    protected AutoGreetContentBean(Parcel in) {
        txt = in.readParcelable(Txt.class.getClassLoader());
        image = in.readParcelable(Audio.class.getClassLoader());
        audio = in.readParcelable(Audio.class.getClassLoader());
    }

    public Txt getTxt() {
        return txt;
    }

    /** The text under the name the send request reads it by. */
    public Txt getText() {
        return txt;
    }

    public Audio getImage() {
        return image;
    }

    public Audio getAudio() {
        return audio;
    }

    /** The voice under the name the send request reads it by. */
    public Audio getVoice() {
        return audio;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(txt, flags);
        dest.writeParcelable(image, flags);
        dest.writeParcelable(audio, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AutoGreetContentBean> CREATOR = new Creator<AutoGreetContentBean>() {
        @Override
        public AutoGreetContentBean createFromParcel(Parcel in) {
            return new AutoGreetContentBean(in);
        }

        @Override
        public AutoGreetContentBean[] newArray(int size) {
            return new AutoGreetContentBean[size];
        }
    };

    @Override
    public String toString() {
        return "AutoGreetContentBean{txt=" + (txt != null ? txt.getText() : null) + ", image=" + (image != null ? image.getUrl() : null)
                + ", audio=" + (audio != null ? audio.getUrl() : null) + "}";
    }
}
