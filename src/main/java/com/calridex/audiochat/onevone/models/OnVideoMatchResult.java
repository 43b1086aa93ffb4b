/*
 * Extends Result with a VideoMatchModel in data, bound by Gson to the key data. The nested model
 * holds type, uid, source and matchId and can pass through a Parcel, though the outer result
 * cannot.
 */
package com.calridex.audiochat.onevone.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.gj.basemodule.model.Result;
import com.google.gson.annotations.SerializedName;

public class OnVideoMatchResult extends Result {
    public VideoMatchModel data;

    public static class VideoMatchModel implements Parcelable {
        @SerializedName("type")
        public int type;
        @SerializedName("uid")
        public String uid;
        @SerializedName("source")
        public String source;
        @SerializedName("matchId")
        public String matchId;

        /**
         * The only constructor; it reads an int, then three strings, in the order writeToParcel
         * writes them.
         */
        protected VideoMatchModel(Parcel in) {
            type = in.readInt();
            uid = in.readString();
            source = in.readString();
            matchId = in.readString();
        }

        /**
         * Changing the order or type of any write here means changing the constructor the same
         * way.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeString(uid);
            dest.writeString(source);
            dest.writeString(matchId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<VideoMatchModel> CREATOR = new Creator<VideoMatchModel>() {
            @Override
            public VideoMatchModel createFromParcel(Parcel in) {
                return new VideoMatchModel(in);
            }

            @Override
            public VideoMatchModel[] newArray(int size) {
                return new VideoMatchModel[size];
            }
        };
    }
}
