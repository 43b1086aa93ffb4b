/*
 * Settlement status of one message, keyed by msgId. It can be read from JSON and passed as a
 * Parcelable, with the Parcel constructor reading msgId then mfCoinStatus, the same order
 * writeToParcel writes them.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * description: 回复列表数据类
 */
public class ReplyMsgInfo implements Parcelable {

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel. Placing it before
     * the fields does not change how it is found.
     */
    public static final Creator<ReplyMsgInfo> CREATOR = new Creator<ReplyMsgInfo>() {
        @Override
        public ReplyMsgInfo createFromParcel(Parcel in) {
            return new ReplyMsgInfo(in);
        }

        @Override
        public ReplyMsgInfo[] newArray(int size) {
            return new ReplyMsgInfo[size];
        }
    };
    @SerializedName("msgId")
    public String msgId;
    @SerializedName("mfCoinStatus")
    public int mfCoinStatus;//0未下发 1已结算 2聊天异常

    /**
     * protected, so outside code gets instances through CREATOR, a subclass or Gson, not by
     * calling new directly.
     */
    protected ReplyMsgInfo(Parcel in) {
        this.msgId = in.readString();
        this.mfCoinStatus = in.readInt();
    }

    @Override
    public String toString() {
        return "ReplyMsgInfo{" +
                "msgId='" + msgId + '\'' +
                ", mfCoinStaus=" + mfCoinStatus +
                '}';
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.msgId);
        dest.writeInt(this.mfCoinStatus);
    }
}
