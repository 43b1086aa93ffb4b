/*
 * Receives live-room push messages from the shared MessageCenter and turns each into a call on the
 * owning LiveBaseActivity, and also runs the room's network requests, whose results go to that
 * same activity. The constructor subscribes to every type in MESSAGE_TYPES. onMessage checks the
 * envelope's errno, parses the body's "data" object once, then picks a branch by type and casts
 * msg.data to the model that type carries. Every request is bound to the activity's lifecycle
 * through AutoDispose and is disposed at ON_DESTROY. enterRoom is the entry point that, once room
 * info arrives, starts the follow-up loads for gifts, config and extra room info.
 */
package com.zenlemex.chatapp.live.fansmedal;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LiveRoomGifts;
import com.lormedex.calridex.user.model.UserInfoLite;
import com.gj.basemodule.danmu.DanmuBase;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.model.Result;
import com.gj.basemodule.model.ResultBean;
import com.gj.basemodule.model.ResultListBean;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.EmptyObserver;
import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.zenlemex.chatapp.d.UserRepository;
import com.zenlemex.chatapp.live.activities.LiveBaseActivity;
import com.zenlemex.chatapp.live.api.LiveRoomApi;
import com.zenlemex.chatapp.live.event.RefreshUserEvent;
import com.zenlemex.chatapp.live.model.AdminBean;
import com.zenlemex.chatapp.live.model.CoinBean;
import com.zenlemex.chatapp.live.model.LiveBroadcastCard;
import com.zenlemex.chatapp.live.model.LiveRoomConfig;
import com.zenlemex.chatapp.live.model.LiveRoomExtraInfo;
import com.zenlemex.chatapp.live.model.LiveRoomInfoBean;
import com.zenlemex.chatapp.live.model.LevelUpBean;
import com.zenlemex.chatapp.live.model.MaterialAwardBean;
import com.zenlemex.chatapp.live.model.OnActivityPairInfo;
import com.zenlemex.chatapp.live.model.OnBanBean;
import com.zenlemex.chatapp.live.model.OnBatchLoginBean;
import com.zenlemex.chatapp.live.model.OnBatchLogoutBean;
import com.zenlemex.chatapp.live.model.OnBeFansBean;
import com.zenlemex.chatapp.live.model.OnBroadcastMessageBean;
import com.zenlemex.chatapp.live.model.OnHoldScreen;
import com.zenlemex.chatapp.live.model.OnInitRoomBean;
import com.zenlemex.chatapp.live.model.OnLoginBean;
import com.zenlemex.chatapp.live.model.OnLogoutBean;
import com.zenlemex.chatapp.live.model.OnPlayAnimationBean;
import com.zenlemex.chatapp.live.model.OnSendGifBean;
import com.zenlemex.chatapp.live.model.OnSendMsgBean;
import com.zenlemex.chatapp.live.model.OnSetAdminBean;
import com.zenlemex.chatapp.live.model.OnTiBean;
import com.zenlemex.chatapp.live.model.OnTiModeratorBean;
import com.zenlemex.chatapp.live.model.OnUnBanBean;
import com.zenlemex.chatapp.live.model.OnUserAttentionBean;
import com.zenlemex.chatapp.live.model.OnUserShareBean;
import com.zenlemex.chatapp.live.model.PKInfoBean;
import com.zenlemex.chatapp.live.model.PkgGiftBean;
import com.zenlemex.chatapp.live.model.PlatformAnimationBean;
import com.zenlemex.chatapp.live.model.RankInfoBean;
import com.zenlemex.chatapp.live.model.RoomResponseBean;
import com.zenlemex.chatapp.live.model.SysMessageBean;
import com.zenlemex.chatapp.live.model.LiveSessionManager;
import com.zenlemex.chatpay.common.pay.PayRepository;
import com.llanyu.yll.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.ObservableSubscribeProxy;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import tv.zenlemex.core.rx.ResultTransformer;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.MessageListener;
import tv.zenlemex.core.message.Message;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.util.JsonUtils;
import tv.zenlemex.core.util.UiUtils;

public class LiveMessageHandler extends MessageListener {
    /**
     * Log tag used only by the onSendMsg branch.
     */
    private static final String TAG = "b";

    /**
     * The same array is passed to both register and unregister, so the two subscription sets
     * match. A type has an effect only if onMessage also has a branch for it. A listed type with
     * no branch, such as the PK invitation and result types, still passes through the errno checks
     * when it carries data, so only its errors reach activity.onError.
     */
    private final String[] MESSAGE_TYPES = {
            "ON_ERROR",
            "onInitRoom",
            "onSendMsg",
            "onSendGift",
            "onSendFlower",
            "onUserAttention",
            "onUserShare",
            "onLogin",
            "onLogout",
            "onVideoPublish",
            "onVideoUnpublish",
            "onBan",
            "onUnBan",
            "onSetAdmin",
            "onUnsetAdmin",
            "onTi",
            "onTiModerator",
            "onBatchLogin",
            "onBatchLogout",
            "onNewBulletBarrage",
            "onNewRewards",
            "onRefreshOnlineNum",
            "onModeratorLevelIncrease",
            "onUserLevelIncrease",
            "onUserLevelUp",
            "onSystemMsg",
            "onNewHotRank",
            "onNewRankInfo",
            "onMessageCardActive",
            "onBeFans",
            "onSysMessage",
            "onSendBarrage",
            "onNewBox",
            "MESSAGE_TYPE_CHEST_COPY",
            "onBoxExpire",
            "onBroadCast",
            "onInvitePk",
            "onInvitePkRegiment",
            "onRefusePK",
            "onRefusePKRegiment",
            "onPKStart",
            "onAccountChange",
            "onPKResult",
            "onPKEnd",
            "onPKGift",
            "onPKFail",
            "onPKClose",
            "onPKPublish",
            "onPkPunish",
            "onConnectStatus",
            "onPlayAnimation",
            "onChangeRoomIconPairsInfo",
            "onCIconInfo",
            "onActBulletBarrage",
            "onHoldScreen",
            "onCancelHoldScreen",
            "onMaterialAward",
            "onNewPkgGift",
            "onPlatformAnimation",
            "onPkIconInfo",

    };

    /**
     * Target of every dispatch in onMessage. It is also the LifecycleOwner that every AutoDispose
     * scope below is built from, so each request is disposed when this activity reaches
     * ON_DESTROY.
     */
    private LiveBaseActivity activity;
    /**
     * Process-wide instance obtained in the constructor; subscriptions made on it outlive the
     * activity unless unregisterMessages is called.
     */
    MessageCenter messageCenter; // 消息管理器
    /**
     * Only receives the raw body of MESSAGE_TYPE_CHEST_COPY messages.
     */
    FansMedalView callback;
    /**
     * Gates the new-fan flag in the onUserAttention branch. When false, the activity is never told
     * that a follow came from a new fan.
     */
    private boolean showNewFans; // 是否显示新粉丝提示
    /**
     * Shared API instance used by every room request here: broadcast card, room info, gifts, gift
     * list, config, extra info and settings.
     */
    private LiveRoomApi liveManager;
    private boolean enabled;
    /**
     * Used only for the block-list calls in loadUserProfile.
     */
    private UserRepository userRepository;

    /**
     * Subscribes to all MESSAGE_TYPES as soon as the handler is built, so the caller owns pairing
     * this with unregisterMessages.
     */
    public LiveMessageHandler(LiveBaseActivity activity, FansMedalView callback, boolean showNewFans) {
        super();
        this.callback = callback;
        this.showNewFans = showNewFans;
        messageCenter = MessageCenter.getInstance();
        messageCenter.register(MESSAGE_TYPES, this);
        this.activity = activity;
        liveManager = LiveRoomApi.getInstance();
        userRepository = UserRepository.getInstance();
    }

    /**
     * Subscribes again with the same type list, for use after unregisterMessages.
     */
    public void registerMessages() {
        messageCenter.register(MESSAGE_TYPES, this);
    }

    /**
     * Unregister before the activity goes away. Otherwise the shared MessageCenter instance keeps
     * delivering to this handler and its activity.
     */
    public void unregisterMessages() {
        messageCenter.unregister(MESSAGE_TYPES, this);
    }

    @Override
    public void onMessage(Message msg) {
        if (msg == null) {
            return;
        }

        // Handled before the data check, so the chest-copy text reaches callback even when the
        // message has no parsed data. No branch further down matches this type, so a chest-copy
        // message that does carry data only goes through the errno checks.
        if ("MESSAGE_TYPE_CHEST_COPY".equals(msg.type)) {
            callback.showMessage(msg.body);
        }
        if (msg.data == null) {
            return;
        }
        // Every type's data is at least a Result, which carries the errno, msg and cmd checked
        // here. The branches below cast the same object again, to ResultBean or ResultListBean.
        Result errBean = (Result) msg.data;

        // An errno of "-100" only clears the local logged-in flag and stops. It is not reported
        // through activity.onError.
        if ("-100".equals(errBean.errno)) {
            AppLocalConfig.getInstance().setLoggedIn(false);
            return;
        }
        // Any other errno that is not "0", for example "-1", goes to activity.onError together
        // with the raw body, and no type branch runs.
        if (!"0".equals(errBean.errno)) {
            activity.onError(errBean.errno, errBean.msg, errBean.cmd, msg.body);
            return;
        }

        if (activity == null) return;

        JSONObject dataobj = null;

        // The body is parsed again here only to pull out its "data" object. That object feeds the
        // branches that take raw JSON: video publish, barrages, rewards, online count, level
        // increases, announcements, hot rank and message card. If parsing fails or "data" is not
        // an object, dataobj stays null and those branches receive null.
        try {
            dataobj = new JSONObject(msg.body).getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if ("onInitRoom".equals(msg.type)) {
            ResultBean bean = (ResultBean) msg.data;
            if (null == bean) {
                return;
            }
            OnInitRoomBean initbean = (OnInitRoomBean) bean.data;
            // The numeric type becomes a String by concatenation, so 2 becomes "2". moderatorLevel
            // is passed as it is, whereas the onBatchLogin branch converts it.
            activity.onInitRoom(initbean.uId,
                    initbean.type + "",
                    initbean.ban,
                    initbean.nickName,
                    initbean.moderatorLevel,
                    initbean.headPic,
                    initbean.ban,
                    initbean.cid);
        } else if ("onSendMsg".equals(msg.type)) {
            ResultBean bean = (ResultBean) msg.data;
            // A chat message without a payload is dropped and nothing reaches the activity; the
            // same guard is used by most of the early branches.
            if (bean.data == null) {
                return;
            }
            OnSendMsgBean onSendMsgBean = (OnSendMsgBean) bean.data;
            Logger.info(TAG, "ON_SEND_MSG onSendMsgBean --- :" + onSendMsgBean.toString());
            activity.onChatMessage(onSendMsgBean);

        } else if ("onSendGift".equals(msg.type)) {
            ResultBean bean = (ResultBean) msg.data;
            if (bean.data == null) {
                return;
            }
            // The decoded gift model is forwarded whole; any gift display decisions happen in the
            // activity.
            OnSendGifBean onSendGifBean = (OnSendGifBean) bean.data;
            activity.onSendGift(onSendGifBean);

        } else if ("onSendFlower".equals(msg.type)) {

            // Needs no payload, so the envelope's data is not read beyond the errno check.
            activity.onSendFlower();

        } else if ("onUserAttention".equals(msg.type)) {

            ResultBean bean = (ResultBean) msg.data;
            if (bean.data == null) {
                return;
            }

            OnUserAttentionBean userattentionBean = (OnUserAttentionBean) bean.data;
            // The new-fan flag needs both the constructor option and the server flag. showNewFans
            // true with isNew false gives false, and showNewFans false gives false whatever isNew
            // is.
            boolean isFamilyMsg = showNewFans && userattentionBean.isNew;
            // level, type and guardType are turned into strings, and the medals are serialized
            // back to JSON text before being handed over.
            activity.onFollowAnchor(isFamilyMsg, userattentionBean.uId,
                    userattentionBean.nickName,
                    userattentionBean.level + "",
                    userattentionBean.type + "",
                    JsonUtils.getInstance().toJson(userattentionBean.medals),
                    userattentionBean.guardType + "",
                    userattentionBean.familyMedal);

        } else if ("onUserShare".equals(msg.type)) {

            ResultBean bean = (ResultBean) msg.data;
            if (bean.data == null) {
                return;
            }

            // Share events are forwarded as the decoded model, without unpacking fields.
            OnUserShareBean shareBean = (OnUserShareBean) bean.data;
            activity.onUserShare(shareBean);

        } else if ("onLogin".equals(msg.type)) {

            ResultBean bean = (ResultBean) msg.data;
            if (bean.data == null) {
                return;
            }

            // Single-user joins pass the whole model, while batch logins below are unpacked into
            // onInitRoom's arguments.
            OnLoginBean loginBean = (OnLoginBean) bean.data;
            activity.onUserJoin(loginBean);

        } else if ("onLogout".equals(msg.type)) {

            ResultBean bean = (ResultBean) msg.data;
            if (bean.data == null) {
                return;
            }

            OnLogoutBean logoutBean = (OnLogoutBean) bean.data;

            // The server's onlineNumber is forwarded here, whereas the batch logout branch sends
            // -1 in that position.
            activity.onUserLeave(logoutBean.uId,
                    logoutBean.type + "",
                    logoutBean.nickName,
                    logoutBean.headPic,
                    logoutBean.ban,
                    logoutBean.cid,
                    logoutBean.onlineNumber);

        } else if ("onVideoPublish".equals(msg.type)) {
            // Receives the raw "data" JSON, which may be null as described at the parse step.
            activity.onVideoPublish(dataobj);
        } else if ("onVideoUnpublish".equals(msg.type)) {

            activity.onUnPublish();

        } else if ("onBan".equals(msg.type)) {

            ResultBean bean = (ResultBean) msg.data;
            if (bean.data == null) {
                return;
            }

            OnBanBean banBean = (OnBanBean) bean.data;

            // The ban expiry is passed on unchanged with the operator and target ids and names.
            activity.onBan(banBean.operatorUid, banBean.operatorNickName, banBean.banUid, banBean.banNickName, banBean.expires);


        } else if ("onUnBan".equals(msg.type)) {

            ResultBean bean = (ResultBean) msg.data;
            if (bean.data == null) {
                return;
            }

            OnUnBanBean unbanBean = (OnUnBanBean) bean.data;

            activity.onUnBan(unbanBean.operatorUid, unbanBean.operatorNickName, unbanBean.unBanUid, unbanBean.unBanNickName);

        } else if ("onSetAdmin".equals(msg.type)) {

            ResultBean bean = (ResultBean) msg.data;
            if (bean.data == null) {
                return;
            }

            OnSetAdminBean setadminBean = (OnSetAdminBean) bean.data;

            activity.onSetAdmin(setadminBean.operatorUid, setadminBean.operatorNickName, setadminBean.setAdminUid, setadminBean.setAdminNickName);
        } else if ("onUnsetAdmin".equals(msg.type)) {
            ResultBean bean = (ResultBean) msg.data;
            if (bean.data == null) {
                return;
            }
            // Unset-admin payloads use AdminBean, a different model from the OnSetAdminBean used
            // for setting an admin.
            AdminBean unsetAdminBean = (AdminBean) bean.data;
            activity.onUnsetAdmin(unsetAdminBean.operatorUid,
                    unsetAdminBean.operatorNickName,
                    unsetAdminBean.unsetAdminUid,
                    unsetAdminBean.unsetAdminNickName
            );
        } else if ("onTi".equals(msg.type)) {

            ResultBean bean = (ResultBean) msg.data;
            if (bean.data == null) {
                return;
            }

            OnTiBean tiBean = (OnTiBean) bean.data;

            activity.onTi(tiBean.operatorUid, tiBean.operatorNickName, tiBean.tiUid, tiBean.tiNickName);
        } else if ("onConnectStatus".equals(msg.type)) {
            // Uses the envelope's message text rather than a payload, so this type needs no data
            // model.
            activity.onConnectStatus(errBean.msg);
        } else if ("onTiModerator".equals(msg.type)) {

            ResultBean bean = (ResultBean) msg.data;
            if (bean.data == null) {
                return;
            }

            OnTiModeratorBean tiBean = (OnTiModeratorBean) bean.data;

            // Only the model's message text is forwarded.
            activity.onTiModerator(tiBean.msg);

        } else if ("onBatchLogin".equals(msg.type)) {

            ResultBean bean = (ResultBean) msg.data;
            if (null == bean) {
                return;
            }

            OnBatchLoginBean batchLoginBean = (OnBatchLoginBean) bean.data;
            // Batch logins reuse the same activity callback as onInitRoom, with moderatorLevel
            // turned into a String by concatenation.
            activity.onInitRoom(batchLoginBean.uId,
                    batchLoginBean.type + "",
                    batchLoginBean.ban,
                    batchLoginBean.nickName,
                    batchLoginBean.moderatorLevel + "",
                    batchLoginBean.headPic,
                    batchLoginBean.ban,
                    batchLoginBean.cid);

        } else if ("onBatchLogout".equals(msg.type)) {

            ResultBean bean = (ResultBean) msg.data;
            if (bean.data == null) {
                return;
            }

            OnBatchLogoutBean batchlogoutBean = (OnBatchLogoutBean) bean.data;

            // -1 fills the online-number argument because this branch forwards no count.
            activity.onUserLeave(batchlogoutBean.uId,
                    batchlogoutBean.type + "",
                    batchlogoutBean.nickName,
                    batchlogoutBean.headPic,
                    batchlogoutBean.ban,
                    batchlogoutBean.cid,
                    -1);

        } else if ("onNewBulletBarrage".equals(msg.type)) {
            // From here on, most branches skip the bean.data null check, so each depends on the
            // message carrying a payload of the expected model. The local bean is not read in
            // branches that take dataobj; their input is the parsed JSON.
            ResultBean bean = (ResultBean) msg.data;
            activity.onNewBulletBarrage(dataobj);
        } else if ("onNewRewards".equals(msg.type)) {
            ResultBean bean = (ResultBean) msg.data;
            // 处理新的奖励
            activity.onNewRewards(dataobj);
        } else if ("onRefreshOnlineNum".equals(msg.type)) {
            ResultBean bean = (ResultBean) msg.data;
            activity.onOnlineCount(dataobj);
        } else if ("onModeratorLevelIncrease".equals(msg.type)) {
            ResultBean bean = (ResultBean) msg.data;
            activity.onModeratorLevel(dataobj);
        } else if ("onUserLevelIncrease".equals(msg.type)) {
            ResultBean bean = (ResultBean) msg.data;
            activity.onUserLevelUp(dataobj);
        } else if ("onUserLevelUp".equals(msg.type)) {
            ResultBean bean = (ResultBean) msg.data;
            // Only a level-up for the signed-in user, whose uid equals UserInfoConfig's id,
            // updates the cached level and posts RefreshUserEvent. An empty uid, or another user's
            // id, is ignored.
            if (!TextUtils.isEmpty(((LevelUpBean) bean.data).uid) && ((LevelUpBean) bean.data).uid.equals(UserInfoConfig.getInstance().id)) {
                UserInfoConfig.getInstance().level = ((LevelUpBean) bean.data).level;
                EventBus.getDefault().post(new RefreshUserEvent());
            }
        } else if ("onSystemMsg".equals(msg.type)) {
            ResultBean bean = (ResultBean) msg.data;
            activity.onAnnouncement(dataobj);
        } else if ("onNewHotRank".equals(msg.type)) {
            ResultBean bean = (ResultBean) msg.data;
            activity.onNewHotRank(dataobj);
        } else if ("onNewRankInfo".equals(msg.type)) {
            ResultBean bean = (ResultBean) msg.data;
            // The typed rank model is used here instead of the raw JSON that onNewHotRank
            // receives.
            activity.onRankInfo(((RankInfoBean) bean.data));
        } else if ("onMessageCardActive".equals(msg.type)) {
            ResultBean bean = (ResultBean) msg.data;
            activity.onMessageCardActive(dataobj);
        } else if ("onBeFans".equals(msg.type)) {
            ResultBean bean = (ResultBean) msg.data;
            // Fan-join notices go to the activity as OnBeFansBean, whereas onSysMessage carries
            // SysMessageBean for the fans info display.
            activity.showBeFans(((OnBeFansBean) bean.data));
        } else if ("onSysMessage".equals(msg.type)) {
            ResultBean bean = (ResultBean) msg.data;
            activity.showFansInfo(((SysMessageBean) bean.data));
        } else if ("onNewBox".equals(msg.type)) {
            // Box messages carry a list payload, so they are cast to ResultListBean instead of
            // ResultBean.
            ResultListBean listBean = (ResultListBean) msg.data;
            activity.onNewBox(listBean.data);
        } else if ("onBoxExpire".equals(msg.type)) {
            ResultListBean listBean = (ResultListBean) msg.data;
            activity.onBoxExpire(listBean.data);
        } else if ("onBroadCast".equals(msg.type)) {
            ResultBean bean = (ResultBean) msg.data;
            // Broadcast messages are forwarded as their typed model.
            activity.onBroadcastMessage(((OnBroadcastMessageBean) bean.data));
        } else if ("onPlayAnimation".equals(msg.type)) {
            ResultBean bean = (ResultBean) msg.data;
            activity.onPlayAnimation(((OnPlayAnimationBean) bean.data));
        } else if ("onAccountChange".equals(msg.type)) {
            ResultBean bean = (ResultBean) msg.data;
            // Account balance changes arrive as CoinBean; loadUserCoin sets the coin count through
            // a separate call.
            activity.onAccountChange(((CoinBean) bean.data));
        } else if ("onChangeRoomIconPairsInfo".equals(msg.type)) {
            ResultBean bean = (ResultBean) msg.data;
            // The icon-pair change reuses the gift model OnSendGifBean, while onCIconInfo uses
            // OnActivityPairInfo.
            activity.handleActivityPair(((OnSendGifBean) bean.data));
        } else if ("onCIconInfo".equals(msg.type)) {
            ResultBean bean = (ResultBean) msg.data;
            activity.onActivityPair(((OnActivityPairInfo) bean.data));
        } else if ("onActBulletBarrage".equals(msg.type)) {
            ResultBean bean = (ResultBean) msg.data;
            // The payload is cast to the barrage model nested in DanmuBase.
            activity.onActBulletBarrage((DanmuBase.ActBarrage) bean.data);
        } else if ("onSendBarrage".equals(msg.type)) {
            // The whole Result envelope is forwarded, and by this point its errno has already been
            // checked as "0".
            Result bean = (Result) msg.data;
            activity.onResult(bean);
        } else if ("onHoldScreen".equals(msg.type)) {
            ResultBean bean = (ResultBean) msg.data;
            // Shows a banner from the hold-screen model; the matching cancel type below hides it
            // without a payload.
            activity.showNoticeBanner(((OnHoldScreen) bean.data));
        } else if ("onCancelHoldScreen".equals(msg.type)) {
            activity.hideNotice();
        } else if ("onMaterialAward".equals(msg.type)) {
            ResultBean bean = (ResultBean) msg.data;
            // Each of these last branches casts bean.data to its own model and forwards it with no
            // further checks.
            activity.onMaterialAward(((MaterialAwardBean) bean.data));
        } else if ("onNewPkgGift".equals(msg.type)) {
            ResultBean bean = (ResultBean) msg.data;
            activity.onPkgGift(((PkgGiftBean) bean.data));
        } else if ("onPlatformAnimation".equals(msg.type)) {
            ResultBean bean = (ResultBean) msg.data;
            activity.onPlatformAnimation(((PlatformAnimationBean) bean.data));
        } else if ("onPkIconInfo".equals(msg.type)) {
            ResultBean bean = (ResultBean) msg.data;
            activity.onPkInfo(((PKInfoBean) bean.data));
        }
    }

    private void onLeaveRoom(String lastRoomId) {

    }

    public void onUserLeave(String lastRoomId) {

    }

    public void subscribeBroadcastCard() {
        // Unlike most requests here, no schedulers are set, so delivery runs on whatever thread
        // the stream from fetchBroadcastCard emits on. ResultTransformer is applied before the
        // lifecycle binding, and the observer is typed for LiveBroadcastCard.
        liveManager.fetchBroadcastCard()
                .compose(new ResultTransformer<>())
                .as(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider
                                .from(activity,
                                        Lifecycle.Event.ON_DESTROY)))

                .subscribe(new ErrorHandlingObserver<LiveBroadcastCard>() {
                    @Override
                    public void onNext(@NonNull LiveBroadcastCard card) {
                        onCard(card);
                    }

                    private void onCard(LiveBroadcastCard card) {
                        activity.onBroadcastCard(card);
                    }

                });
    }

    /**
     * Passes conversation data straight to the activity without going through the message center.
     */
    public void forwardMessage(String roomId, String type, String msg, int uid, String token) {
        activity.handleConversation(roomId, type, msg, uid, token);
    }

    public void loadUserCoin() {
        // fetchUserInfo runs on the io scheduler, and the coin update happens in doOnNext on the
        // main thread. EmptyObserver only keeps the chain subscribed, so all result handling lives
        // in updateCoin.
        PayRepository.getInstance()
                .fetchUserInfo(true, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<UserInfoLite>() {
                    @Override
                    public void accept(UserInfoLite userInfo) throws Exception {
                        updateCoin(userInfo);
                    }
                })
                .as(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider
                                .from(activity,
                                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new EmptyObserver());
    }

    /**
     * Declared to throw so it fits Consumer.accept. It only copies the coin count to the activity.
     */
    private void updateCoin(UserInfoLite userInfo) throws Exception {
        activity.setCoinCount(userInfo.coin);
    }

    /**
     * Returns a proxy that is bound to ON_DESTROY but not yet subscribed. The caller subscribes
     * and chooses the threads, since none are set here; lastType is passed through to
     * slideRoomUpOrDown.
     */
    public ObservableSubscribeProxy<RoomResponseBean> fetchLiveRoom(String roomId, boolean lastType) {
        return liveManager.slideRoomUpOrDown(roomId, lastType)
                .as(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider
                                .from(activity,
                                        Lifecycle.Event.ON_DESTROY)));
    }

    /**
     * Handles full room entry. Room info is fetched first, and the dependent loads start from its
     * success callback, so gifts, config and extra info are requested only after room info has
     * arrived.
     */
    public void enterRoom(String roomId, boolean isResume, String activityType) {
        liveManager.fetchFilteredRoomInfo(roomId, activityType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider
                                .from(activity,
                                        Lifecycle.Event.ON_DESTROY)))

                .subscribe(new ErrorHandlingObserver<LiveRoomInfoBean>() {
                    @Override
                    public void onNext(@NonNull LiveRoomInfoBean roomInfoBean) {
                        onRoomInfo(roomInfoBean);
                    }

                    private void onRoomInfo(LiveRoomInfoBean roomInfoBean) {
                        // false marks this as the entry load; refreshRoom passes true for the same
                        // call.
                        activity.updateRoomInfo(roomInfoBean, false);
                        activity.onRoomReady();
                        // On resume, extra info is not reloaded; gifts and config are requested in
                        // both cases.
                        if (!isResume) {
                            loadRoomExtraInfo(roomId);
                            onLeaveRoom(roomId);
                        }
                        loadGifts(roomId);
                        loadRoomConfig(roomId);
                        activity.setPlayPosition(roomInfoBean.showCostRank);
                        activity.setShowOnlineUser(roomInfoBean.showOnlineUser);
                        //设置滑动缓存大小
                        LiveSessionManager.INSTANCE.setSlideCacheNum(roomInfoBean.slideCacheNum);

                        //更新用户直播等级
                        UserInfoConfig.getInstance().level = roomInfoBean.level;
                        // Posted after the level is written, so listeners read the new value.
                        EventBus.getDefault().post(new RefreshUserEvent());
                    }

                    @Override
                    protected boolean onApiFailed(ApiException e) {
                        // An API error with code 200 is treated as a missing room: it shows the
                        // room_dont_exist toast and returns false. Every other code returns true,
                        // and what that means is decided inside ErrorHandlingObserver.
                        if (200 == e.getCode()) {
                            UiUtils.showToastRes(R.string.room_dont_exist);
                            return false;
                        }

                        return true;
                    }
                });

    }

    /**
     * Re-fetches info for a room that is already open and only updates it; none of enterRoom's
     * follow-up loads run.
     */
    public void refreshRoom(String roomId, boolean isResume, String activityType) {

        liveManager.fetchFilteredRoomInfo(roomId, activityType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider
                                .from(activity,
                                        Lifecycle.Event.ON_DESTROY)))

                .subscribe(new ErrorHandlingObserver<LiveRoomInfoBean>() {
                    @Override
                    public void onNext(@NonNull LiveRoomInfoBean roomInfoBean) {
                        onRoomInfo(roomInfoBean);
                    }

                    private void onRoomInfo(LiveRoomInfoBean roomInfoBean) {
                        activity.updateRoomInfo(roomInfoBean, true);

                    }

                    @Override
                    protected boolean onApiFailed(ApiException e) {
                        // Returns false for every API error code, whereas enterRoom singles out
                        // code 200.
                        return false;
                    }
                });

    }

    /**
     * Called only from enterRoom, after room info succeeds.
     */
    private void loadGifts(String roomId) {
        liveManager.fetchRoomGifts(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider
                                .from(activity,
                                        Lifecycle.Event.ON_DESTROY)))

                .subscribe(new ErrorHandlingObserver<LiveRoomGifts>() {
                    @Override
                    public void onNext(@NonNull LiveRoomGifts roomGifts) {
                        onGifts(roomGifts);
                    }

                    private void onGifts(LiveRoomGifts roomGifts) {
                        activity.updateGifts(roomGifts);

                    }

                });
    }

    /**
     * Public load of the gift list through fetchGiftList, a different endpoint from loadGifts; the
     * list goes to updateGiftList.
     */
    public void loadGiftList(String roomId) {
        liveManager.fetchGiftList(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider
                                .from(activity,
                                        Lifecycle.Event.ON_DESTROY)))

                .subscribe(new ErrorHandlingObserver<List<LiveGift>>() {
                    @Override
                    public void onNext(@NonNull List<LiveGift> giftList) {
                        onGiftList(giftList);
                    }

                    private void onGiftList(List<LiveGift> giftList) {
                        activity.updateGiftList(giftList);

                    }

                });
    }


    /**
     * Called from enterRoom when not resuming, and from loadRoomData.
     */
    public void loadRoomExtraInfo(String roomId) {
        liveManager.fetchRoomExtraDetail(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider
                                .from(activity,
                                        Lifecycle.Event.ON_DESTROY)))

                .subscribe(new ErrorHandlingObserver<LiveRoomExtraInfo>() {
                    @Override
                    public void onNext(@NonNull LiveRoomExtraInfo extraInfo) {
                        onExtraInfo(extraInfo);
                    }

                    private void onExtraInfo(LiveRoomExtraInfo extraInfo) {
                        // The box list is set before the rest of the extra info is applied.
                        activity.setBoxList(extraInfo.boxList);
                        activity.updateExtraInfo(extraInfo);
                    }

                });
    }


    private void loadRoomConfig(String roomId) {
        // This class always passes false as the second argument.
        liveManager.fetchRoomConfig(roomId, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider
                                .from(activity,
                                        Lifecycle.Event.ON_DESTROY)))

                .subscribe(new ErrorHandlingObserver<LiveRoomConfig>() {
                    @Override
                    public void onNext(@NonNull LiveRoomConfig configBean) {
                        onConfig(configBean);
                    }

                    private void onConfig(LiveRoomConfig configBean) {
                        // The config is applied before its pending message list is handed over.
                        activity.applyRoomConfig(configBean);
                        activity.setPendingMessages(configBean.msgList);
                    }

                });
    }


    public void onRoomEvent(int event, String videoSource, String videoDesc) {

    }

    public void onUserEvent(String uId) {

    }

    /**
     * Loads nothing when enterRoomSuccess is true. When it is false, it reloads extra info for
     * currentRoomId and then calls the two room-leave hooks.
     */
    public void loadRoomData(String currentRoomId, boolean enterRoomSuccess) {
        if (enterRoomSuccess) {
            return;
        }
        loadRoomExtraInfo(currentRoomId);
        onLeaveRoom(currentRoomId);
        onUserLeave(currentRoomId);
    }

    /**
     * Changes the block list: isBlock false calls addBlack for userId, and isBlock true calls
     * removeBlack. The responses are not used, and no scheduler is set, so threading follows the
     * repository's streams.
     */
    public void loadUserProfile(String userId, boolean isBlock) {

        if (!isBlock) {
            userRepository.addBlack(userId)
                    .as(AutoDispose.autoDisposable(
                            AndroidLifecycleScopeProvider
                                    .from(activity,
                                            Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ErrorHandlingObserver<ApiResponse>() {
                        @Override
                        public void onNext(@NonNull ApiResponse apiResponse) {
                            onResponse(apiResponse);
                        }

                        private void onResponse(ApiResponse response) {
                        }
                    });
        } else {
            userRepository.removeBlack(userId)
                    .as(AutoDispose.autoDisposable(
                            AndroidLifecycleScopeProvider
                                    .from(activity,
                                            Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ErrorHandlingObserver<ApiResponse>() {
                        @Override
                        public void onNext(@NonNull ApiResponse apiResponse) {
                            onResponse(apiResponse);
                        }

                        private void onResponse(ApiResponse response) {
                        }
                    });
        }
    }

    public void fetchNotice() {
        // Shows the settings response's msg text as a toast; nothing else from the response is
        // used.
        liveManager.fetchSettings()
                .as(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider
                                .from(activity,
                                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<ApiResponse>() {
                    @Override
                    public void onNext(@NonNull ApiResponse apiResponse) {
                        onResponse(apiResponse);
                    }

                    private void onResponse(ApiResponse response) {
                        UiUtils.showToast(response.msg);
                    }

                });
    }

}
