/*
 * Response envelope for a video-match message whose data is a Parcelable addVideoMatchMsg, so the
 * payload parsed by Gson can also be written to and rebuilt from a Parcel. The nested class has
 * only the Parcel constructor, so it is built either by Gson or by CREATOR.
 */
package com.calridex.audiochat.onevone.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.gj.basemodule.model.Result;
import com.google.gson.annotations.SerializedName;

public class onAddVideoMatchMsg extends Result {
    public addVideoMatchMsg data;

    public static class addVideoMatchMsg implements Parcelable {

        @SerializedName("matchId")
        public int matchId;
        /**
         * The JSON key logId fills the field named uid; no key named uid is read.
         */
        @SerializedName("logId")
        public int uid;
        @SerializedName("type")
        public int type;
        @SerializedName("duration")
        public int duration;
        @SerializedName("fromUid")
        public int fromUid;
        @SerializedName("toUid")
        public int toUid;
        @SerializedName("msg")
        public String msg;

        /**
         * Reads six ints and then one string in exactly the order writeToParcel writes them:
         * matchId, uid, type, duration, fromUid, toUid, msg. Any change must be made to both
         * methods together.
         */
        protected addVideoMatchMsg(Parcel in) {
            matchId = in.readInt();
            uid = in.readInt();
            type = in.readInt();
            duration = in.readInt();
            fromUid = in.readInt();
            toUid = in.readInt();
            msg = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(matchId);
            dest.writeInt(uid);
            dest.writeInt(type);
            dest.writeInt(duration);
            dest.writeInt(fromUid);
            dest.writeInt(toUid);
            dest.writeString(msg);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<addVideoMatchMsg> CREATOR = new Creator<addVideoMatchMsg>() {
            @Override
            public addVideoMatchMsg createFromParcel(Parcel in) {
                return new addVideoMatchMsg(in);
            }

            @Override
            public addVideoMatchMsg[] newArray(int size) {
                return new addVideoMatchMsg[size];
            }
        };
    }
}
