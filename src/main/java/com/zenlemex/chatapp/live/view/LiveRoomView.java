/*
 * The callbacks a live room screen gets as room messages arrive. Most of them carry either parsed
 * beans or raw JSONObject payloads, and many pass user fields such as uid, nickname and level as
 * plain strings. Every method returns nothing, except getModeratorIdOrNull, which the caller
 * queries. The second group lists the events that only the concrete watching and broadcasting
 * screens act on.
 */
package com.zenlemex.chatapp.live.view;

import com.gj.basemodule.danmu.DanmuBase;
import com.gj.basemodule.model.Result;
import com.zenlemex.chatapp.live.model.LiveBoxBean;
import com.zenlemex.chatapp.live.model.OnLoginBean;
import com.zenlemex.chatapp.live.model.OnSendGifBean;
import com.zenlemex.chatapp.live.model.OnSendMsgBean;
import com.zenlemex.chatapp.live.model.OnUserShareBean;

import org.json.JSONObject;

import java.util.List;

/**
 * A live room screen as its room messages reach it (LiveBaseActivity): users coming and going,
 * chat, gifts, follows, bans and admins, counts and the room's own events.
 */
public interface LiveRoomView {
    /**
     * Carries the error code and message together with the command and the error type it belongs
     * to.
     */
    void onError(String piErrCode, String errorMsg, String cmd, String errorType);
    void onInitRoom(String uid, String type, String ban, String nickname, String moderatorLevel, String headPic, String mlid, String cid);
    void onUserJoin(OnLoginBean json);
    /**
     * onLine is the only numeric field here; every other user field is a string.
     */
    void onUserLeave(String uid, String piType, String nickname, String headPic, String ban, String cid, int onLine);
    void onChatMessage(OnSendMsgBean msg);
    void onNewRewards(JSONObject rewards);
    void onCostUpdate(JSONObject data);
    void onOnlineCount(JSONObject data);
    void onAnnouncement(JSONObject info);
    void onModeratorLevel(JSONObject json);
    void onUserLevelUp(JSONObject json);
    void onSendGift(OnSendGifBean msg);
    void onBarrageSent();
    void onFollowAnchor(boolean followingIncrease, String uid, String nickname, String level, String type, String medals, String guardType, String familyMedal);
    void onUserShare(OnUserShareBean userShareBean);
    void onBan(String uid, String operatorNickname, String banUid, String banNickname, String expires);
    void onUnBan(String uid, String operatorNickname, String banUid, String banNickname);
    void onSetAdmin(String uid, String operatorNickname, String banUid, String banNickname);
    void onUnsetAdmin(String uid, String operatorNickname, String banUid, String banNickname);
    void onTi(String opUid, String operatorNickname, String uTid, String tiNickname);
    void onTiModerator(String message);
    void onBlockAccess(String message);
    void onVideoPublish(JSONObject object);
    void onUnPublish();
    void onJumpRoom(String rid);
    void onMessageAction(int action, String data);
    /**
     * The only method that answers the caller; its name allows a null result.
     */
    String getModeratorIdOrNull();
    void dismissPanel();
    void onRoomReady();
    void onDanmuReceived(DanmuBase.DanmuData danmu);
    void onResult(Result result);
    void onJsonEvent(JSONObject data);
    void onLiveStatus(JSONObject data);

    // Room events that only the concrete room screens (watching, broadcasting) act on.
    void onSendFlower();
    /**
     * The connection status arrives as a string, not as a parsed value.
     */
    void onConnectStatus(String status);
    void onNewBulletBarrage(JSONObject barrage);
    void onActBulletBarrage(DanmuBase.ActBarrage barrage);
    void onNewHotRank(JSONObject rank);
    void onMessageCardActive(JSONObject card);
    void onNewBox(List<LiveBoxBean> boxes);
    void onBoxExpire(List<LiveBoxBean> boxes);
    void setShowOnlineUser(boolean showOnlineUser);
}
