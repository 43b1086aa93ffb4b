/*
 * Names of room socket message types, plus helpers that parse a message's JSON and post results on
 * the message bus inherited from PushEventBase. parseBean and parseDataBean turn the raw string
 * into a bean or a list envelope, and the sendEvent overloads and sendErrorEvent publish. The
 * Object overload parses the same string a second time to recover errno, msg and cmd, so handlers
 * get those envelope fields with the parsed data. Handlers match on these cmd strings, so each
 * value must equal the name carried in the messages.
 */
package com.zenlemex.chatapp.live.constants;

import com.gj.basemodule.push.PushEventBase;
import com.gj.basemodule.model.Result;
import com.gj.basemodule.model.ResultBean;
import com.gj.basemodule.model.ResultListBean;

import tv.zenlemex.core.message.Message;
import tv.zenlemex.core.util.JsonUtils;

/**
 * 房间 socket 消息事件名
 */

public abstract class LiveEventNames extends PushEventBase {

    /**
     * Names are matched as exact strings, so case matters: ON_PK_PUNISH is onPkPunish while
     * ON_PK_START is onPKStart.
     */
    public static final String ON_USER_LEVEL_INCREASE	= "onUserLevelIncrease";
    public static final String ON_USER_LEVEL_UP	= "onUserLevelUp";
    public static final String ON_SEND_BARRAGE = "onSendBarrage";
    public static final String ON_SYSTEM_MSG = "onSystemMsg";
    public static final String ON_NEW_HOT_RANK	= "onNewHotRank";
    public static final String ON_NEW_RANK_INFO	= "onNewRankInfo";
    public static final String ON_MESSAGE_CARD_ACTIVE	= "onMessageCardActive";
    public static final String ON_BE_FANS= "onBeFans";
    public static final String ON_SYS_MESSAGE= "onSysMessage";
    public static final String ON_NEW_BOX= "onNewBox";
    /**
     * Unlike most names here, fansLevelUp has no on prefix.
     */
    public static final String FANS_LEVEL_UP= "fansLevelUp";
    public static final String ON_BOX_EXPIRE= "onBoxExpire";
    public static final String ON_BROAD_CAST = "onBroadCast";
    public static final String ON_MATERIAL_AWARD = "onMaterialAward";	//道具
    public static final String ON_INVITE_PK	= "onInvitePk";	//个人PK
    public static final String ON_INVITE_PK_REGIMENT	= "onInvitePkRegiment";	//军团PK
    public static final String ON_REFUSE_PK	= "onRefusePK";
    public static final String ON_REFUSE_PK_REGIMENT	= "onRefusePKRegiment";
    public static final String ON_PK_START	= "onPKStart";
    public static final String ON_PK_RESULT	= "onPKResult";
    public static final String ON_PK_END= "onPKEnd";
    public static final String ON_PK_GIFT	= "onPKGift";
    public static final String ON_PK_FAIL	= "onPKFail";
    public static final String ON_PK_CLOSE	= "onPKClose";
    public static final String ON_PK_PUBLISH	= "onPKPublish";
    public static final String ON_PK_PUNISH	= "onPkPunish";
    /**
     * These Ctrl admin names are distinct from onSetAdmin and onUnsetAdmin further down; each pair
     * is its own event.
     */
    public static final String UNSET_CTRL_ADMIN	= "unsetCtrlAdmin";
    public static final String SET_CTRL_ADMIN	= "setCtrlAdmin";
    public static final String ON_ACT_BULLET_BARRAGE = "onActBulletBarrage";
    public static final String ON_SR_INV_AGREE_SUSS	= "onSRInvAgreeSuss";	//同意邀请成功
    public static final String ON_SEND_ANIM_FACE= "onSendAnimFace";	//接受表情
    public static final String ON_USERS_UPDATE= "onUsersUpdate";
    public static final String ON_BOSS_POS_UPDATE= "onBossPosUpdate";	//房主位置信息刷新

    public static final String ON_HOLD_SCREEN = "onHoldScreen";                       //房间锁屏的消息
    public static final String ON_CANCEL_HOLD_SCREEN= "onCancelHoldScreen";           //房间取消锁屏的消息

    public static final String ON_AUDIO_POS_CHANGE= "onAudioPosChange";	//位置状态发生改变
    public static final String ON_AUDIO_INVITE_PK= "onAudioInvitePk";//语音房
    public static final String ON_AUDIO_REFUSE_PK= "onAudioRefusePk";	//语音房
    public static final String ON_AUDIO_PK_START= "onAudioPkStart";	//语音房
    public static final String ON_AUDIO_PK_SCORE_UPDATE= "onAudioPkScoreUpdate";	//语音房更新比分
    public static final String ON_AUDIO_PK_USERS_UPDATE= "onAudioPkUsersUpdate";	//语音房更新人
    public static final String ON_AUDIO_PK_RESULT= "onAudioPkResult";	//语音房结果
    public static final String ON_AUDIO_CANCEL_PK= "onAudioCancelPk";	//语音房取消PK
    public static final String ON_UPDATE_AUDIO_TAG = "onUpdateAudioTag";	//语音房更换标签

    public static final String ON_PK_ICON_INFO= "onPkIconInfo";	//PK信息
    public static final String ON_ACCOUNT_CHANGE= "onAccountChange";	//账户信息变化
    public static final String ON_PLAY_ANIMATION= "onPlayAnimation";	//播放动画
    public static final String ON_CHANGE_ROOM_ICON_PAIRS_INFO= "onChangeRoomIconPairsInfo";
    public static final String ON_C_ICON_INFO= "onCIconInfo";
    /**
     * Like ON_ERROR_EVENT, this value is upper case with underscores, unlike the camelCase names
     * around it.
     */
    public static final String WEBSOCKET_ERROR_EVENT= "ON_WEBSOCKET_ERROR";
    public static final String ON_SR_CON_QUEUE= "onSRConQueue";
    public static final String ON_SR_MIX_SUCCESS= "onSRMixSuccess";
    public static final String ON_SR_MIX_FAIL= "onSRMixFail";
    public static final String ON_SR_CLO_VOICE= "onSRCloVoice";
    public static final String ON_SR_OPEN_VOICE= "onSROpenVoice";
    public static final String ON_SR_CON_HANDLING= "onSRConHandling";
    public static final String ON_SOCIAL_RESULT= "onSocialResult";
    public static final String ON_SR_OFFLINE_CLO= "onSROfflineClo";
    public static final String SEND_SOCIAL_GIFT		= "sendSocialGift";
    public static final String SEND_ANIM_FACE= "sendAnimFace";
    public static final String ON_SR_PLAYED_TIM= "onSRPlayedTim";
    public static final String ON_SR_ULEAVE= "onSRULeave";
    public static final String ON_NEW_PKG_GIFT= "onNewPkgGift";
    public static final String ON_PLATFORM_ANIMATION= "onPlatformAnimation";
    public static final String ON_SR_START= "onSRStart";
    public static final String ON_SR_LOCK_POS= "onSRLockPos";	//锁麦位
    public static final String ON_SR_UNLOCK_POS= "onSRUnlockPos";	//解锁麦位
    public static final String ON_SR_INV= "onSRInv";	//邀请
    public static final String ON_SR_INV_REFUSE= "onSRInvRefuse";//拒绝邀请
    public static final String ON_SR_INV_AGREE_FAIL= "onSRInvAgreeFail";//同意邀请失败
    public static final String ON_SR_SCORE= "onSRScore";	//比分

    /**
     * ON_ERROR_EVENT carries the original event type in the Message built by sendErrorEvent.
     */
    public static final String ON_ERROR_EVENT= "ON_ERROR";
    public static final String ON_INIT_ROOM= "onInitRoom";//初始化房间
    public static final String ON_SEND_FLOWER= "onSendFlower";//点赞
    public static final String ON_FIRST_SEND_FLOWER= "onFirstSendFlower";//首次点赞
    public static final String ON_USER_ATTENTION= "onUserAttention";//关注
    public static final String ON_USER_SHARE= "onUserShare";//分享
    public static final String ON_LOGIN= "onLogin";//登录
    public static final String ON_LOGOUT= "onLogout";//登出
    public static final String ON_SEND_MSG= "onSendMsg";//发送消息
    public static final String ON_SEND_GIFT= "onSendGift";//发送礼物
    public static final String ON_VIDEO_PUBLISH= "onVideoPublish";//视频发布
    public static final String ON_VIDEO_UNPUBLISH= "onVideoUnpublish";//视频停止
    public static final String ON_CONNECT_STATUS= "onConnectStatus";//连接状态

    public static final String ON_BAN= "onBan";//禁言
    public static final String ON_UN_BAN= "onUnBan";//解除禁言
    public static final String ON_SET_ADMIN= "onSetAdmin";//设置管理员
    public static final String ON_UNSET_ADMIN= "onUnsetAdmin";//解除管理员
    /**
     * ON_TI_MODERATOR is a separate name from onTi, so a handler for one does not receive the
     * other.
     */
    public static final String ON_TI= "onTi";//踢出
    public static final String ON_TI_MODERATOR= "onTiModerator";
    /**
     * The batch login and logout names are distinct from onLogin and onLogout.
     */
    public static final String ON_BATCH_LOGIN= "onBatchLogin";
    public static final String ON_BATCH_LOGOUT= "onBatchLogout";

    // 弹幕
    public static final String ON_NEW_BULLET_BARRAGE= "onNewBulletBarrage";
    public static final String ON_NEW_REWARDS= "onNewRewards";


    // 刷新在线人数
    public static final String ON_REFRESH_ONLINE_NUM= "onRefreshOnlineNum";

    public static final String ON_MODERATOR_LEVEL_INCREASE	= "onModeratorLevelIncrease";


    /**
     * 为错误事件发送错误消息
     * @param result 结果
     */
    public void sendErrorEvent(Result result, String realType) {
        // The error is posted under ON_ERROR_EVENT rather than realType, so a listener for the
        // failing event sees it only by also listening for ON_ERROR.
        messageBus.post(new Message(ON_ERROR_EVENT, realType, result));
    }

    /**
     * The "data" of a socket message, parsed into clz; null when the message carries none.
     */
    public <T> T parseBean(Class<T> clz, String s) {
        // Only data is returned, and the envelope's errno, msg and cmd are dropped.
        // sendEvent(Object, String) re-reads them when a handler needs them.
        ResultBean<T> bean = parseResultBean(clz, s);
        return bean == null ? null : bean.data;
    }

    /**
     * A message whose "data" is a list of clz, kept whole (envelope plus list).
     */
    public <T> ResultListBean<T> parseDataBean(Class<T> clz, String s) {
        return parseResultListBean(clz, s);
    }

    /**
     * A message without a bean of its own, or kept whole, goes out as it is.
     */
    public void sendEvent(Result result, String s) {
        // Delegates to sendResult from PushEventBase without building a ResultBean.
        sendResult(result, s);
    }

    /**
     * Posts a parsed bean under its message's cmd, as the ResultBean (envelope plus data) that the
     * room's handlers read.
     */
    public void sendEvent(Object data, String s) {
        // Parses the raw string a second time, into the plain Result type, to recover the envelope
        // fields. If that parse yields null, the field reads below throw NullPointerException.
        Result envelope = JsonUtils.getInstance().fromJson(s, Result.class);
        ResultBean<Object> bean = new ResultBean<>();
        bean.errno = envelope.errno;
        bean.msg = envelope.msg;
        bean.cmd = envelope.cmd;
        // Keeps the bean the caller already parsed, for example with parseBean, instead of parsing
        // the data field again.
        bean.data = data;
        sendResultBean(bean, s);
    }

}
