package com.zenlemex.chatapp.dynamic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A comment on a moment, by the user (uid) with this nickname, its text (content), with the first
 * of its replies (comment) and the count of all its replies. Passed to the comment detail screen as a Parcelable.
 */
public class DynamicCommentBean implements Parcelable {

    @SerializedName("id")
    public long id;
    @SerializedName("uid")
    public String uid;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("content")
    public String content;
    @SerializedName("totalReply")
    public int totalReply;
    @SerializedName("comment")
    public List<DynamicCommentBean> comment = new ArrayList<>();

    public DynamicCommentBean() {
    }

    protected DynamicCommentBean(Parcel in) {
        id = in.readLong();
        uid = in.readString();
        nickname = in.readString();
        content = in.readString();
        totalReply = in.readInt();
        comment = in.createTypedArrayList(CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(content);
        dest.writeInt(totalReply);
        dest.writeTypedList(comment);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DynamicCommentBean> CREATOR = new Creator<DynamicCommentBean>() {
        @Override
        public DynamicCommentBean createFromParcel(Parcel in) {
            return new DynamicCommentBean(in);
        }

        @Override
        public DynamicCommentBean[] newArray(int size) {
            return new DynamicCommentBean[size];
        }
    };
}
