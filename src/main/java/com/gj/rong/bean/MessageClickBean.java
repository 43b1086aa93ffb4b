/*
 * Carries what tapping a chat message should open: the jump type plus the user, link, image,
 * moment, comment and report values and rid it refers to. from copies them field by field out of a
 * ClickMessage, leaving headPic unset. toString shows only type, id and data.
 */
package com.gj.rong.bean;

/**
 * One click on a chat message: what to open (type) and for whom or what.
 */
public class MessageClickBean {
    public String type;
    public String id;
    public String nickname;
    public String headPic;
    public String data;
    public String imageUrl;
    public String momentId;
    public long commentId;
    public String reportId;
    public String rid;

    public static MessageClickBean from(ClickMessage message) {
        MessageClickBean bean = new MessageClickBean();
        bean.type = message.jumpType;
        bean.id = message.uid;
        bean.data = message.url;
        bean.imageUrl = message.imgMessageUrl;
        bean.momentId = message.momentId;
        bean.commentId = message.commentId;
        bean.reportId = message.reportType;
        bean.rid = message.extraTitle;
        bean.nickname = message.extraTitle;
        return bean;
    }

    @Override
    public String toString() {
        return "MessageClickBean{type='" + type + "', id='" + id + "', data='" + data + "'}";
    }
}
