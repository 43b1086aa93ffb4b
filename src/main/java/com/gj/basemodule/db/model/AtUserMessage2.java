package com.gj.basemodule.db.model;

/**
 * A received message whose read state is still to be reported to the server (by its msgId).
 */
public class AtUserMessage2 {
    private String msgId;

    public AtUserMessage2() {
    }

    public AtUserMessage2(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
