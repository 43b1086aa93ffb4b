/*
 * Holds what a click on a message or push needs in order to route somewhere. jumpType selects the
 * target, taken from RouteConstants.PageRoute. The other fields carry that target's arguments, and
 * each target fills only the fields it uses. The constructors cover the common groups of fields.
 * The static factories build the report, moment and comment cases, setting jumpType themselves.
 */
package com.gj.rong.bean;

import androidx.annotation.StringDef;

import com.gj.rong.model.GiftMsgInfo;
import com.gj.rong.route.RouteConstants;

/**
 * 点击消息回调相关数据
 * <p>
 * 说明 {@link RouteConstants.PageRoute}
 */
public class ClickMessage {
    public String url;
    public String uid;
    public GiftMsgInfo giftInfo;
    public int giftCount;
    public boolean isPrivate;
    public String jumpType;
    public String imgMessageUrl;

    /**
     * These moment, comment, report and extra fields are never set by any constructor and stay at
     * 0 or null unless a factory or caller assigns them.
     */
    public long commentMomentId;
    public String momentId;
    public long commentId;
    public String reportType; //举报原因
    public String extraTitle;
    public String extraContent;
    public String extraId;

    /**
     * Sets only jumpType; callers then assign whichever fields that target needs.
     */
    public ClickMessage(@JumpType String jumpType) {
        this.jumpType = jumpType;
    }

    public ClickMessage(@JumpType String jumpType, String url, String uid, boolean isPrivate) {
        this.jumpType = jumpType;
        this.url = url;
        this.uid = uid;
        this.isPrivate = isPrivate;
    }

    public ClickMessage(String jumpType, String uid, String momentId, String extraId) {
        this.uid = uid;
        this.jumpType = jumpType;
        this.momentId = momentId;
        this.extraId = extraId;
    }

    /**
     * Gift variant: giftCount and giftInfo describe the gift, uid names the user, and url and
     * isPrivate keep their defaults.
     */
    public ClickMessage(String jumpType, String uid, int count, GiftMsgInfo giftInfo) {
        this.uid = uid;
        this.giftCount = count;
        this.jumpType = jumpType;
        this.giftInfo = giftInfo;
    }

    @Override
    public String toString() {
        // Lists only url, uid, isPrivate, jumpType and imgMessageUrl; the gift, moment, comment,
        // report and extra fields are left out of the text.
        return "ClickMessage{" +
                "url='" + url + '\'' +
                ", uid='" + uid + '\'' +
                ", isPrivate=" + isPrivate +
                ", jumpType='" + jumpType + '\'' +
                ", imgMessageUrl='" + imgMessageUrl + '\'' +
                '}';
    }

    /**
     * Builds a USER_REPORT_DETAIL click carrying the reported user, the moment and the report
     * reason; all other fields keep their defaults.
     */
    public static ClickMessage createUserReportDetail(String uid, String momentId, String reportType) {
        ClickMessage clickMessage = new ClickMessage(RouteConstants.PageRoute.USER_REPORT_DETAIL);
        clickMessage.uid = uid;
        clickMessage.momentId = momentId;
        clickMessage.reportType = reportType;

        return clickMessage;
    }

    public static ClickMessage createMomentDetail(String momentId, String uid) {
        ClickMessage clickMessage = new ClickMessage(RouteConstants.PageRoute.MOMENT_DETAIL);
        clickMessage.uid = momentId;
        clickMessage.momentId = uid;

        return clickMessage;
    }

    /**
     * Builds a COMMENT_MOMENT_DETAIL click; commentMomentId and commentId are longs, momentId
     * stays a String, and uid is left null.
     */
    public static ClickMessage createCommentMomentDetail(long commentMomentId, long commentId, String momentId) {
        ClickMessage clickMessage = new ClickMessage(RouteConstants.PageRoute.COMMENT_MOMENT_DETAIL);
        clickMessage.commentMomentId = commentMomentId;
        clickMessage.commentId = commentId;
        clickMessage.momentId = momentId;

        return clickMessage;
    }

    @StringDef({
            RouteConstants.PageRoute.API,
            RouteConstants.PageRoute.LIVE, //打开房间
            RouteConstants.PageRoute.USER,
            RouteConstants.PageRoute.URL,
            RouteConstants.PageRoute.MOUNT,

            RouteConstants.PageRoute.VIDEO_DATING,//视频约会
            RouteConstants.PageRoute.VIDEO_DATING_LIST, // 视频约会列表
            RouteConstants.PageRoute.VIP_CENTER,
            RouteConstants.PageRoute.PERSONAL_DRESS,
            RouteConstants.PageRoute.VOICE_CLICK,

            RouteConstants.PageRoute.MESSAGE_LIST,
            RouteConstants.PageRoute.LOVE_STORY_EDIT,
            RouteConstants.PageRoute.USER_REPORT_DETAIL,
            RouteConstants.PageRoute.FILL_DATA,
            RouteConstants.PageRoute.PUBLISH_MOMENT,

            RouteConstants.PageRoute.USER_PROFILE_EDIT,
            RouteConstants.PageRoute.USER_VOICE_CARD,

            RouteConstants.PageRoute.UPLOAD_USER_HEADER_PIC,//上传用户头像
            RouteConstants.PageRoute.FAMILY_APPLY,//家族申请
            RouteConstants.PageRoute.FAMILY_ROOM,//家族房间
            RouteConstants.PageRoute.FAMILY_PLAZA,//家族广场
            RouteConstants.PageRoute.CREATE_FAMILY,//创建家族
            RouteConstants.PageRoute.FAMILY,//查看家族首页
            RouteConstants.PageRoute.FAMILY_INVITE,//家族邀请
            RouteConstants.PageRoute.FAMILY_ANN,//家族公告

            RouteConstants.PageRoute.CUSTOM,
            RouteConstants.PageRoute.ROOM,
            RouteConstants.PageRoute.TRUE_PERSON_AUTH,
            RouteConstants.PageRoute.UPLOAD_RECORD,

            RouteConstants.PageRoute.IMAGE,
            RouteConstants.PageRoute.PRIVATE,
            RouteConstants.PageRoute.UN_LOGIN,
            RouteConstants.PageRoute.MOMENT_DETAIL,
            RouteConstants.PageRoute.COMMENT_MOMENT_DETAIL,
            RouteConstants.PageRoute.AUDIO,
            RouteConstants.PageRoute.VIDEO,
            RouteConstants.PageRoute.MF_CHAT,
            RouteConstants.PageRoute.MF_CHAT_GIFT,
            RouteConstants.PageRoute.MF_OFFLINE_REMIND,
    })
    public @interface JumpType {

    }
}
