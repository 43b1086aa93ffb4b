/*
 * Gson model of a chat permission reply: whether chatting and reading are allowed, plus a message.
 */
package com.gj.rong.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 作用：获取会话权限实体
 */
public class ChatPermissionBean {

    @SerializedName("canChat")
    public boolean canChat;
    @SerializedName("canRead")
    public boolean canRead;
    @SerializedName("msg")
    public String msg;
}
