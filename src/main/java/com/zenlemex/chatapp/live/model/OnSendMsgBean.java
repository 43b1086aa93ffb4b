package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * Socket --- onSendMsg: a chat line. msgId is "<uid>_<send time in ms>".
 */
public class OnSendMsgBean implements Serializable {
    public String msgId;
    public int fromLevel;
    public boolean isNew = true;
    public String fromUid;
    public String fromNickName;
    public String fromType;
    public String content;
    public String toNickName;
    public boolean isToMe;
    public boolean ignoreUpload;
}
