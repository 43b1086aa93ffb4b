/*
 * Extra payload for a moment notification: an int type plus an optional nested CommentInfo holding
 * the comment's author, text, and the moment and reply ids. Both classes are Parcelable with
 * matching read and write order and use @SerializedName for their JSON keys.
 * CustomDynamicNotifyMessage holds one of these as its extra.
 */
package com.gj.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CustomDynamicNotifyExtra implements Parcelable {
    public CustomDynamicNotifyExtra() {
    }

    /**
     * Reads type and then commentInfo, the order writeToParcel uses; the fields are declared lower
     * in the class, which Java allows inside constructors and methods.
     */
    protected CustomDynamicNotifyExtra(Parcel in) {
        type = in.readInt();
        commentInfo = in.readParcelable(CommentInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<CustomDynamicNotifyExtra> CREATOR = new Parcelable.Creator<CustomDynamicNotifyExtra>() {
        @Override
        public CustomDynamicNotifyExtra createFromParcel(Parcel source) {
            return new CustomDynamicNotifyExtra(source);
        }

        @Override
        public CustomDynamicNotifyExtra[] newArray(int size) {
            return new CustomDynamicNotifyExtra[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeParcelable(commentInfo, flags);
    }


    @SerializedName("type")
    public int type;
    @SerializedName("commentInfo")
    public CommentInfo commentInfo;

    @Override
    public String toString() {
        return "CustomDynamicNotifyExtra{" +
                "type=" + type +
                ", commentInfo=" + commentInfo +
                '}';
    }

    /**
     * Static nested, so its CREATOR can build instances with no enclosing
     * CustomDynamicNotifyExtra; momentId here is a long, while CustomDynamicExtra keeps momentId
     * as an int.
     */
    public static class CommentInfo implements Parcelable {
        @SerializedName("userId")
        public String userId;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("content")
        public String content;
        @SerializedName("momentId")
        public long momentId;
        @SerializedName("replyId")
        public long replyId;

        public CommentInfo() {
        }

        /**
         * Reads the three strings and then the two longs in writeToParcel's order; the ids must
         * stay readLong to match writeLong, or every later read would shift.
         */
        protected CommentInfo(Parcel in) {
            userId = in.readString();
            nickname = in.readString();
            content = in.readString();
            momentId = in.readLong();
            replyId = in.readLong();
        }

        public static final Parcelable.Creator<CommentInfo> CREATOR = new Parcelable.Creator<CommentInfo>() {
            @Override
            public CommentInfo createFromParcel(Parcel source) {
                return new CommentInfo(source);
            }

            @Override
            public CommentInfo[] newArray(int size) {
                return new CommentInfo[size];
            }
        };

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(userId);
            dest.writeString(nickname);
            dest.writeString(content);
            dest.writeLong(momentId);
            dest.writeLong(replyId);
        }

        @Override
        public String toString() {
            return "CommentInfo{" +
                    "userId='" + userId + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", content='" + content + '\'' +
                    ", momentId=" + momentId +
                    ", replyId=" + replyId +
                    '}';
        }
    }
}
