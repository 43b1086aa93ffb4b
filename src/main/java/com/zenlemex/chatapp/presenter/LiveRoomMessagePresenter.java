/*
 * Turns live-room events from the shared MessageCenter into formatted chat lines, tips and
 * warnings, and keeps the local user's state in step with those events. After onReload registers
 * this object with EventBus and MessageCenter, each incoming Message reaches onReceive, which
 * checks the errno, casts the payload by event name and hands it to one of the show methods. Each
 * show method asks the view to build a span and then to display it. release undoes the
 * registrations and clears queued handler work. markNewMessages, fixed in the constructor, decides
 * whether chat, gift and login items keep their isNew mark.
 */
package com.zenlemex.chatapp.presenter;

import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.lormedex.calridex.support.StringUtils;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.common.NetWorkChangeManger;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.model.Result;
import com.gj.basemodule.model.ResultBean;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.Utils;
import com.zenlemex.chatapp.live.event.RefreshUserEvent;
import com.zenlemex.chatapp.live.model.AdminBean;
import com.zenlemex.chatapp.live.model.LevelUpBean;
import com.zenlemex.chatapp.live.model.OnBanBean;
import com.zenlemex.chatapp.live.model.OnLoginBean;
import com.zenlemex.chatapp.live.model.OnPKPunish;
import com.zenlemex.chatapp.live.model.OnSendGifBean;
import com.zenlemex.chatapp.live.model.OnSendMsgBean;
import com.zenlemex.chatapp.live.model.OnSetAdminBean;
import com.zenlemex.chatapp.live.model.OnTiBean;
import com.zenlemex.chatapp.live.model.OnTiModeratorBean;
import com.zenlemex.chatapp.live.model.OnUnBanBean;
import com.zenlemex.chatapp.live.model.OnUserShareBean;
import com.zenlemex.chatapp.live.model.SysMessageBean;
import com.zenlemex.chatapp.live.view.ChatMessageContract;
import com.zenlemex.chatapp.model.WebSocketErrorBean;
import com.llanyu.yll.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.message.Message;
import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.MessageListener;
import tv.zenlemex.core.util.JsonUtils;
import tv.zenlemex.core.util.UiUtils;

public class LiveRoomMessagePresenter implements MessageListener, ChatMessageContract.ChatView {
    /**
     * Event names passed to MessageCenter on register and unregister. onReceive matches
     * message.event against these, and a name with no branch there, such as onSendFlower, produces
     * no output.
     */
    private final String[] messageTypes =
             {"onSendMsg", "onPkPunish", "ON_WEBSOCKET_ERROR",
             "onLogin", "onSystemMsg", "onUserLevelIncrease",
             "onUserLevelUp", "onSendGift", "onUserAttention", "onUserShare",
             "onBan", "onUnBan", "onSetAdmin", "onUnsetAdmin",
                     "onTi", "onTiModerator", "onSysMessage",
              "onSendFlower", "setCtrlAdmin", "unsetCtrlAdmin",
             "onFirstSendFlower"};

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds this presenter. release clears it.
     */
    private Handler mainHandler = new Handler();
    /**
     * Despite its type, this is the display side: every show method builds its span through it and
     * then shows it through it.
     */
    private ChatMessageContract.ChatPresenter view;
    MessageCenter messageCenter;

    private final static String logTag = "c";

    /**
     * markNewMessages is stored before anything is registered. Registration only starts when
     * onReload is called.
     */
    public LiveRoomMessagePresenter(ChatMessageContract.ChatPresenter view, boolean markNewMessages) {
        this.view = view;
        this.markNewMessages = markNewMessages;
        initMessageCenter();
    }

    private void initMessageCenter() {
        messageCenter = MessageCenter.getInstance();
    }

    /**
     * EventBus is unregistered only if registered, so this can run even when onReload never did.
     * Passing null to removeCallbacksAndMessages drops every pending runnable and message on
     * mainHandler.
     */
    public void release() {
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        mainHandler.removeCallbacksAndMessages(null);
        messageCenter.unregister(messageTypes, this);
    }

    @Override
    public void onReload() {
        EventBus.getDefault().register(this);
        messageCenter.register(messageTypes, this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void netWorkChange(NetWorkChangeManger.NetWorkChangeEvent eventNetWorkChange) {
        if (eventNetWorkChange.netType == 1) {
            UiUtils.showToastRes(R.string.network_2G_msg_2);
            view.showMessage(view.createEmojiText(UiUtils.getString(R.string.network_2G_msg_2)));
        } else if (eventNetWorkChange.netType == 3) {
            view.showMessage(view.createEmojiText("网络不给力"));
        }
    }



    @Override
    public void onReceive(final Message message) {
        if(message == null){return;}
        if(message.data == null){return;}
        Result result = (Result) message.data;
        if("-100".equals(result.errno)){
            AppLocalConfig.getInstance().setLoggedIn(false);
            return;
        }

        if(!"0".equals(result.errno)){
            view.showMessage(view.createEmojiText(result.msg));
            return;
        }
        // json stays null if message.json cannot be parsed or has no "data" object. Only the
        // onSystemMsg and onUserLevelIncrease branches read it.
        JSONObject json = null;
        try {
            json = new JSONObject(message.json).getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if("onSendMsg".equals(message.event)){
            ResultBean<OnSendMsgBean> resultBean = (ResultBean<OnSendMsgBean>) message.data;
            if(resultBean.data == null){
                return;
            }
            OnSendMsgBean onSendMsgBean = resultBean.data;
            Logger.info(logTag, "ON_SEND_MSG onSendMsgBean --- :" + onSendMsgBean.toString());
            showChatMsg(onSendMsgBean);
        } else if ("onPkPunish".equals(message.event)) {
            showPkPunish(((ResultBean<OnPKPunish>)message.data).data);
        } else if("ON_WEBSOCKET_ERROR".equals(message.event)){
            WebSocketErrorBean resultBean = (WebSocketErrorBean) message.data;
            view.showMessage(view.createEmojiText(resultBean.errorMessage));
        } else if("onLogin".equals(message.event)){
            ResultBean<OnLoginBean> resultBean = (ResultBean<OnLoginBean>) message.data;
            if(resultBean.data == null){
                return;
            }
            // Appending "" turns type into a string whatever its field type is, so both -1 and
            // "-1" skip the entry.
            if("-1".equals(resultBean.data.type + "")) {
                return;
            }
            showLogin(resultBean.data);
        } else if("onSystemMsg".equals(message.event)){
            showSystemMsg(json);
        } else if("onUserLevelIncrease".equals(message.event)){
            showUserLevelIncrease(json);
        } else if("onUserLevelUp".equals(message.event)){
            // The level is updated only when the event's uid equals the current user's id.
            // RefreshUserEvent is then posted so subscribers can reload user data. Nothing is
            // shown in chat.
            ResultBean<?> resultBean = (ResultBean<?>) message.data;
            if(!TextUtils.isEmpty(((LevelUpBean)resultBean.data).uid)
                    && ((LevelUpBean)resultBean.data).uid.equals(UserInfoConfig.getInstance().id)) {
                UserInfoConfig.getInstance().level = ((LevelUpBean)resultBean.data).level;
                EventBus.getDefault().post(new RefreshUserEvent());
            }
        }

        else if("onSendGift".equals(message.event)){
            ResultBean<OnSendGifBean> resultBean = (ResultBean<OnSendGifBean>) message.data;
            if(resultBean.data == null)
                return;

            showGift(resultBean.data);
        } else if("onUserAttention".equals(message.event)){
            // 关注消息在此不处理
        } else if("onUserShare".equals(message.event)){
            ResultBean<OnUserShareBean> resultBean = (ResultBean<OnUserShareBean>) message.data;
            if(resultBean.data == null){
                return;
            }

            showUserShare(resultBean.data);
        } else if ("onBan".equals(message.event)) {
            ResultBean<OnBanBean> resultBean = (ResultBean<OnBanBean>) message.data;
            if(resultBean.data == null){
                return;
            }
            OnBanBean banBean = resultBean.data;
            showBan(banBean.operatorUid, banBean.operatorNickName,
                    banBean.banUid, banBean.banNickName, banBean.expires);
        } else if ("onUnBan".equals(message.event)) {
            ResultBean<OnUnBanBean> resultBean = (ResultBean<OnUnBanBean>) message.data;
            if(resultBean.data == null){
                return;
            }
            OnUnBanBean unbanBean = resultBean.data;
            showUnBan(unbanBean.operatorUid, unbanBean.operatorNickName,
                    unbanBean.unBanUid, unbanBean.unBanNickName);
        } else if ("onSetAdmin".equals(message.event)) {
            ResultBean<OnSetAdminBean> resultBean = (ResultBean<OnSetAdminBean>) message.data;
            if(resultBean.data == null){
                return;
            }
            OnSetAdminBean setAdminBean = resultBean.data;
            showSetAdmin(setAdminBean.operatorUid, setAdminBean.operatorNickName,
                    setAdminBean.setAdminUid, setAdminBean.setAdminNickName);
        } else if ("onUnsetAdmin".equals(message.event)) {
            ResultBean<AdminBean> resultBean = (ResultBean<AdminBean>) message.data;
            if(resultBean.data == null){
                return;
            }
            AdminBean adminBean = resultBean.data;
            showUnsetAdmin(adminBean.operatorUid, adminBean.operatorNickName,
                    adminBean.unsetAdminUid, adminBean.unsetAdminNickName);
        } else if ("onTi".equals(message.event)) {
            ResultBean<OnTiBean> resultBean = (ResultBean<OnTiBean>) message.data;
            if(resultBean.data == null){
                return;
            }
            OnTiBean onTiBean = resultBean.data;
            showTi(onTiBean.operatorUid, onTiBean.operatorNickName,
                    onTiBean.tiUid, onTiBean.tiNickName);
        } else if ("onTiModerator".equals(message.event)) {
            ResultBean<OnTiModeratorBean> resultBean = (ResultBean<OnTiModeratorBean>) message.data;
            if(resultBean.data == null){
                return;
            }
            showTiModerator(resultBean.data.msg);
        } else if ("onSysMessage".equals(message.event)) {
            // Unlike the other branches, there is no null check here, because showSysMessage
            // returns early on null data.
            ResultBean<SysMessageBean> resultBean = (ResultBean<SysMessageBean>) message.data;
            showSysMessage(resultBean.data);
        }
    }

    public void showPkPunish(OnPKPunish data) {
        // Only type 1 produces a chat line. Every other punish type is dropped without output.
        if (data.type == 1) {

            SpannableString spannableString = view.createSpannableText(data.msg);
            view.showMessage(spannableString);
        }
    }

    /**
     * A set lowKeyEnter flag suppresses the entry line completely. Otherwise isNew is cleared
     * first when markNewMessages is false, so the login span is built without the new mark.
     */
    public void showLogin(OnLoginBean data) {
        if(!"-1".equals(data.type)){

            if(Utils.getBooleanFlag(data.lowKeyEnter)){
                return;
            }
            if(!markNewMessages){
                data.isNew = false;
            }

            final SpannableStringBuilder s = view.createLoginMessage(data, " 来了");
            // The login line goes through showMessageDelayed with 1, not showMessage. The view
            // decides what the 1 means.
            view.showMessageDelayed(s,1);
        }
    }

    public void showSystemMsg(JSONObject jsonObject) {
        if(jsonObject != null){
            // optString returns "" for a missing type, so that case falls to the else branch. Only
            // type "1" becomes a tip through showTips. Anything else becomes a chat line.
            if("1".equals(jsonObject.optString("type") + "")){
                view.showTips(jsonObject.optString("msg"));
            }else{
                SpannableString spannableString = view.createSpannableText(jsonObject.optString("msg"));
                view.showMessage(spannableString);
            }
        }
    }
    public void showGift(OnSendGifBean data) {
        Logger.debug(logTag, "onSendGift-------androidEffect : " + data.androidSvgaEffect, true);
        if(!markNewMessages){
            data.isNew = false;
        }
        SpannableStringBuilder s= view.createSendGifMessage(data);
        view.showMessage(s);
    }
    /**
     * The level-up line is shown before the level is stored. For example, a uid equal to the
     * current id with level "12" sets the local level to 12. A non-numeric level makes parseInt
     * throw; the catch ignores that, and the line is still shown.
     */
    public void showUserLevelIncrease(JSONObject jsonObject) {

        final SpannableStringBuilder s = view.createLevelUpMessage(jsonObject.optString("uid"), jsonObject.optString("nickname"), null
                , jsonObject.optString("level"));
        view.showMessage(s);


        try{
            if(jsonObject.optString("uid").equals(UserInfoConfig.getInstance().id)){
                UserInfoConfig.getInstance().level = Integer.parseInt(jsonObject.optString("level"));
            }
        }catch (Exception e){

        }
    }

    /**
     * All strings are passed through to createFullMessage unchanged, with the fixed text " 关注了主播"
     * as the action.
     */
    public void showAttention(boolean isBackground, String uId, String nickName, String level, String type, String medals, String guardType, String familyMedal) {

        final SpannableStringBuilder s = view.createFullMessage(isBackground, uId, nickName, type, level, familyMedal, " 关注了主播",
                medals, null, guardType, null);
        view.showMessage(s);
    }

    /**
     * medals is serialised to a JSON string before the call. A moderatorLevel of 0 is passed as
     * null, so only a non-zero level reaches the span, as text. level and guardType are also
     * turned into strings.
     */
    public void showUserShare(OnUserShareBean data) {
        final SpannableStringBuilder s = view.createFullMessage(
                false, data.uId, data.nickName, data.type, "" + data.level, data.familyMedal,
                " 分享了这个直播间", JsonUtils.getInstance().toJson(data.medals),
                data.moderatorLevel == 0 ? null : data.moderatorLevel + "", data.guardType + "", data.fansMedal);
        view.showMessage(s);
    }

    /**
     * The banned user is the subject of the line and the operator's nickname fills the by-admin
     * slot. If the banned uid is the current user, a ban warning follows through
     * showAdminBanTip(true).
     */
    public void showBan(String operatorUid,String operatorNickName, String bannedUid, String bannedNickName, String expres) {
        Logger.debug(logTag, "onBan -----operatorUid ：" + operatorUid, true);

        final SpannableStringBuilder s = view.createGiftMessage(bannedUid, bannedNickName, null
                , null, UiUtils.getString(R.string.by_admin), operatorNickName, UiUtils.getString(R.string.ban_tip_1));
        view.showMessage(s);

        if(UserInfoConfig.getInstance().id.equals(bannedUid)){
            showAdminBanTip(true);
        }
    }

    /**
     * This mirrors showBan with the unban tip. The current user gets the unban warning only when
     * the unbanned uid matches their id.
     */
    public void showUnBan(String operatorUid, String operatorNickName, String unBanUid, String unBanNickName) {
        Logger.debug(logTag, "onUnBan -----operatorUid ：" + operatorUid, true);
        final SpannableStringBuilder s = view.createGiftMessage(unBanUid, unBanNickName, null, null,
                UiUtils.getString(R.string.by_admin), operatorNickName, UiUtils.getString(R.string.unban_tip_1));
        view.showMessage(s);

        if(UserInfoConfig.getInstance().id.equals(unBanUid)){
            showAdminBanTip(false);
        }

    }

    /**
     * operatorUid and operatorNickName are only logged. The notice names the new admin and formats
     * setadmin_tip with the anchor string.
     */
    public void showSetAdmin(String operatorUid, String operatorNickName, String setAdminUid, String setAdminNickName) {
        Logger.debug(logTag, "onSetAdmin -----operatorUid ：" + operatorUid, true);
        final SpannableStringBuilder s = view.createNoticeMessage(false, setAdminUid, setAdminNickName, null, null,
                String.format(UiUtils.getString(R.string.setadmin_tip), UiUtils.getString(R.string.anchor)));
        view.showMessage(s);


    }

    /**
     * This works like showSetAdmin with unsetadmin_tip. The setAdmin parameters here carry the
     * unset admin's uid and nickname from onReceive.
     */
    public void showUnsetAdmin(String operatorUid, String  operatorNickName, String  setAdminUid, String  setAdminNickName) {
        Logger.debug(logTag, "onUnsetAdmin -----operatorUid ：" + operatorUid, true);
        final SpannableStringBuilder s = view.createNoticeMessage(false, setAdminUid, setAdminNickName, null, null,
                String.format(UiUtils.getString(R.string.unsetadmin_tip), UiUtils.getString(R.string.anchor)));
        view.showMessage(s);

    }

    /**
     * The control notices use a fixed string with no format arguments. The given uid and nickname
     * are the subject.
     */
    public void showSetControl(String touId,String nickname){
        final SpannableStringBuilder s = view.createNoticeMessage(false, touId, nickname, null, null, UiUtils.getString(R.string.setControl_tip));
        view.showMessage(s);
    }

    public void showUnsetControl(String touId,String nickname){
        final SpannableStringBuilder s = view.createNoticeMessage(false, touId, nickname, null, null, UiUtils.getString(R.string.unsetControl_tip));
        view.showMessage(s);
    }

    /**
     * The kicked user is the subject, and the operator's nickname fills the format slot of
     * ti_room.
     */
    public void showTi(String operatorUid, String operatorNickName, String tiUid, String tiNickName) {
        Logger.debug(logTag, "onTi -----tiNickname ：" + tiNickName, true);

        final SpannableStringBuilder s = view.createNoticeMessage(false, tiUid, tiNickName, null, null, String
                .format(UiUtils.getString(R.string.ti_room), operatorNickName));
        view.showMessage(s);

    }

    public void showTiModerator(String msg) {
        Logger.debug(logTag, "onTiModerator -----msg ：" + msg, true);

        SpannableString spannableString = view.createEmojiText(msg);
        view.showMessage(spannableString);
    }

    public void showSysMessage(SysMessageBean data) {
        if(data == null)
            return;

        SpannableString spannableString = view.createSpannableText(data.msg);
        view.showMessage(spannableString);

    }

    /**
     * Both branches overwrite the "" default, and the result goes to showWarning, not to the chat
     * list.
     */
    private void showAdminBanTip(boolean isBan){
        String str = "";
        if(isBan){
            str = UiUtils.getString(R.string.ban_by_admin);
        }else {
            str = UiUtils.getString(R.string.unban_by_admin);
        }
        view.showWarning(str);
    }



    /**
     * This list is held until flushPendingMsgs can show it. Setting a new list replaces any older
     * list that has not been shown yet.
     */
    private List<OnSendMsgBean> pendingMsgs;
    /**
     * flushPendingMsgs only proceeds when this equals 3.
     */
    private int pendingState;
    public void setPendingMsgs(List<OnSendMsgBean> msgs) {
        this.pendingMsgs = msgs;
        flushPendingMsgs();
    }

    /**
     * The list must be non-null and non-empty. Each message goes through showChatMsg in list
     * order. Nulling the list afterwards means a repeat call shows nothing twice.
     */
    public void flushPendingMsgs() {
        if(pendingState != 3) {
            return;
        }
        if(pendingMsgs == null || pendingMsgs.size() == 0) {
            return;
        }
        for (OnSendMsgBean msg : pendingMsgs) {
            showChatMsg(msg);
        }
        pendingMsgs = null;
    }


    /**
     * Span building and display are wrapped in a try, so a failure there is logged and the latency
     * code below still runs.
     */
    public void showChatMsg(OnSendMsgBean data) {
        try{
            int level = data.fromLevel;

            if(!markNewMessages){
                data.isNew = false;
            }
            // A fromLevel of 17 or more picks the true variant of createSendMessage. For example,
            // 16 gives false and 17 gives true.
            SpannableStringBuilder s = level>=17? view.createSendMessage(true,data) : view.createSendMessage(false,data);
            view.showMessage(s);

        }catch (Exception e){
            Logger.info(logTag, e.getMessage());
        }

        //log 记录接收MSG时间
        if(!StringUtils.isNullOrEmpty(data.msgId)) {
            String uid = data.msgId.substring(0,data.msgId.indexOf("_"));
            Logger.info(logTag, "onChatMsg  uid :" + uid);
            if (uid.equals(UserInfoConfig.getInstance().id)) {
                try {
                    long time = Long.valueOf(data.msgId.substring(data.msgId.indexOf("_")+1, data.msgId.length()));
                    Logger.info(logTag, "onChatMsg  time :" + time);
                    OperationHelper.build().onEventSendGift((System.currentTimeMillis() - time), "sendMsg", "messageLatency");
                } catch (Exception e) {

                }
            }
        }
    }

    private void postDelayed(Runnable runnable, long ms){
        mainHandler.postDelayed(runnable, ms);
    }

    /**
     * This is set once in the constructor. When false, chat, gift and login beans have isNew
     * cleared before their spans are built.
     */
    private boolean markNewMessages;
}
