package com.gj.rong.message;

import com.gj.rong.model.CustomExtra;
import com.google.gson.annotations.SerializedName;
import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * What this device keeps about one IM message besides the message itself (as the message's local
 * custom data): its send status (1 sending, 2 sent, 3 failed, 6 revoked), whether it was really
 * delivered, the extra the server answered with, and a tag with its data.
 */
public class PlainMessage {
    @SerializedName("status")
    public int status;
    @SerializedName("tag")
    public String tag;
    @SerializedName("data")
    public String data;
    @SerializedName("flag")
    public boolean flag;
    @SerializedName("extra")
    public CustomExtra extra;

    public PlainMessage() {
    }

    public PlainMessage(int status, String tag, String data) {
        this.status = status;
        this.tag = tag;
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSendStatus() {
        return status;
    }

    /** Only a message the server took can be revoked. */
    public boolean canRevoke() {
        return status == V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public CustomExtra getExtra() {
        return extra;
    }

    public void setExtra(CustomExtra extra) {
        this.extra = extra;
    }
}
