/*
 * Serializable bundle of extra room data: a welcome message, barrage flag and text, watch message,
 * reply lists and boxes. The static SEPARATOR is not serialized.
 */
package com.zenlemex.chatapp.live.model;

import java.io.Serializable;
import java.util.List;

public class LiveRoomExtraInfo implements Serializable{
    /**
     * 关注主播欢迎消息
     */
    public ChatMessageBean whisper;
    public boolean hasBarrage;
    public String barrageTxt;
    public UserWatchMsg watchMsg;
    public List<String> quickReplyMessage;
    public List<String> sendLoveMsg;
    public List<LiveBoxBean> boxList;
    public static final String SEPARATOR = "s";
}
