/*
 * Routes each JSON message string given to onMessage to a typed event. onMessage first reads only
 * errno and cmd into a generic Result and handles the error codes. It then walks a fixed chain of
 * cmd string comparisons, and the matching branch re-parses the same JSON into a command-specific
 * bean and hands it, with the raw string, to sendEvent. The class keeps no state of its own; it
 * only decides which type each payload becomes.
 */
package com.zenlemex.chatapp.live.message;

import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.model.Result;
import com.zenlemex.chatapp.live.constants.LiveEventNames;
import com.zenlemex.chatapp.live.model.AdminBean;
import com.zenlemex.chatapp.live.model.CoinBean;
import com.zenlemex.chatapp.live.model.LevelUpBean;
import com.zenlemex.chatapp.live.model.LiveBoxBean;
import com.zenlemex.chatapp.live.model.MaterialAwardBean;
import com.zenlemex.chatapp.live.model.OnActivityPairInfo;
import com.zenlemex.chatapp.live.model.OnBanBean;
import com.zenlemex.chatapp.live.model.OnBatchLoginBean;
import com.zenlemex.chatapp.live.model.OnBatchLogoutBean;
import com.zenlemex.chatapp.live.model.OnBeFansBean;
import com.zenlemex.chatapp.live.model.OnBroadcastMessageBean;
import com.zenlemex.chatapp.live.model.OnHotRankBean;
import com.zenlemex.chatapp.live.model.OnInitRoomBean;
import com.zenlemex.chatapp.live.model.OnInvitePK;
import com.zenlemex.chatapp.live.model.OnLoginBean;
import com.zenlemex.chatapp.live.model.OnLogoutBean;
import com.zenlemex.chatapp.live.model.OnMessageCardActiveBean;
import com.zenlemex.chatapp.live.model.OnModeratorLevelIncreaseBean;
import com.zenlemex.chatapp.live.model.OnNewBulletBarrageBean;
import com.zenlemex.chatapp.live.model.OnNewRewardsBean;
import com.zenlemex.chatapp.live.model.OnPKClose;
import com.zenlemex.chatapp.live.model.OnPKEnd;
import com.zenlemex.chatapp.live.model.OnPKFail;
import com.zenlemex.chatapp.live.model.OnPKGift;
import com.zenlemex.chatapp.live.model.OnPKPublish;
import com.zenlemex.chatapp.live.model.OnPKPunish;
import com.zenlemex.chatapp.live.model.OnPKResult;
import com.zenlemex.chatapp.live.model.OnPKStart;
import com.zenlemex.chatapp.live.model.OnPlayAnimationBean;
import com.zenlemex.chatapp.live.model.OnRefreshOnlineNumBean;
import com.zenlemex.chatapp.live.model.OnRefusePK;
import com.zenlemex.chatapp.live.model.OnSendGifBean;
import com.zenlemex.chatapp.live.model.OnSendMsgBean;
import com.zenlemex.chatapp.live.model.OnSendSocialGiftBean;
import com.zenlemex.chatapp.live.model.OnSetAdminBean;
import com.zenlemex.chatapp.live.model.OnSystemMessageBean;
import com.zenlemex.chatapp.live.model.OnTiBean;
import com.zenlemex.chatapp.live.model.OnTiModeratorBean;
import com.zenlemex.chatapp.live.model.OnUnBanBean;
import com.zenlemex.chatapp.live.model.OnUserLevelIncreasBean;
import com.zenlemex.chatapp.live.model.OnUserShareBean;
import com.zenlemex.chatapp.live.model.PKInfoBean;
import com.zenlemex.chatapp.live.model.PlatformAnimationBean;
import com.zenlemex.chatapp.live.model.RankInfoBean;
import com.zenlemex.chatapp.live.model.SysMessageBean;
import tv.zenlemex.core.util.JsonUtils;

/**
 * Gets parseBean, parseDataBean, sendEvent and sendErrorEvent from its supertype and overrides
 * only onMessage. Supporting a new command means adding a branch and a bean type here.
 */
public class LiveMessageDispatcher extends LiveEventNames {

    /**
     * The JSON is parsed twice: once into Result to read errno and cmd, then, in the matching
     * branch, into the bean for that command. A cmd that matches no branch produces no event.
     * Example: errno "0" with cmd "onBan" passes both errno checks, reaches the onBan branch and
     * is sent as an OnBanBean together with the original string.
     */
    @Override
    public void onMessage(String string) {
        // 先解析json中的errno和cmd，用于区分
        Result result = JsonUtils.getInstance().fromJson(string, Result.class);
        // This check must stay ahead of the general error check below. Otherwise errno -100 would
        // be routed to sendErrorEvent instead of setting the login state to false. No event of any
        // kind is sent for it.
        if ("-100".equals(result.errno)) {
            AppLocalConfig.getInstance().setLoginState(false);
            return;
        }
        //错误的消息
        if (!"0".equals(result.errno)) {
            if ("onConnectStatus".equals(result.cmd)) {
                sendEvent(result, string);
            } else {
                sendErrorEvent(result, string);
            }
            return;
        }
        //聊天室登录
        if ("onInitRoom".equals(result.cmd)) {
            OnInitRoomBean bean = parseBean(OnInitRoomBean.class, string);
            sendEvent(bean, string);

            //发消息
        } else if ("onSendMsg".equals(result.cmd)) {
            OnSendMsgBean bean = parseBean(OnSendMsgBean.class, string);
            sendEvent(bean, string);

            //送礼物消息
        } else if ("onSendGift".equals(result.cmd)) {
            OnSendSocialGiftBean bean = parseBean(OnSendSocialGiftBean.class, string);
            sendEvent(bean, string);

            //送花消息
        } else if ("onSendFlower".equals(result.cmd)) {
            // onSendFlower is sent as the generic Result parsed above rather than as a dedicated
            // bean. Any payload beyond what Result declares is found only in the raw string.
            sendEvent(result, string);

            //关注，不处理
        } else if ("onUserAttention".equals(result.cmd)) {

            //分享
        } else if ("onUserShare".equals(result.cmd)) {
            OnUserShareBean bean = parseBean(OnUserShareBean.class, string);
            sendEvent(bean, string);

            //有人登录
        } else if ("onLogin".equals(result.cmd)) {
            OnLoginBean bean = parseBean(OnLoginBean.class, string);
            sendEvent(bean, string);

            //有人退出
        } else if ("onLogout".equals(result.cmd)) {
            OnLogoutBean bean = parseBean(OnLogoutBean.class, string);
            sendEvent(bean, string);

            //视频开始
        } else if ("onVideoPublish".equals(result.cmd)) {
            // Uses the same generic Result path as onSendFlower. Video start and stop are told
            // apart only by cmd.
            sendEvent(result, string);

            //视频结束
        } else if ("onVideoUnpublish".equals(result.cmd)) {
            sendEvent(result, string);

            //禁言
        } else if ("onBan".equals(result.cmd)) {
            OnBanBean bean = parseBean(OnBanBean.class, string);
            sendEvent(bean, string);

            //解禁
        } else if ("onUnBan".equals(result.cmd)) {
            OnUnBanBean bean = parseBean(OnUnBanBean.class, string);
            sendEvent(bean, string);

            //设置管理员
        } else if ("onSetAdmin".equals(result.cmd)) {
            OnSetAdminBean bean = parseBean(OnSetAdminBean.class, string);
            sendEvent(bean, string);

            //取消管理员
        } else if ("onUnsetAdmin".equals(result.cmd)) {
            // Setting and removing an admin produce different bean types, OnSetAdminBean and
            // AdminBean.
            AdminBean bean = parseBean(AdminBean.class, string);
            sendEvent(bean, string);

            //踢人
        } else if ("onTi".equals(result.cmd)) {
            OnTiBean bean = parseBean(OnTiBean.class, string);
            sendEvent(bean, string);

            //踢管理员
        } else if ("onTiModerator".equals(result.cmd)) {
            OnTiModeratorBean bean = parseBean(OnTiModeratorBean.class, string);
            sendEvent(bean, string);

            //多个用户登录
        } else if ("onBatchLogin".equals(result.cmd)) {
            OnBatchLoginBean bean = parseBean(OnBatchLoginBean.class, string);
            sendEvent(bean, string);

            //多个用户登出
        } else if ("onBatchLogout".equals(result.cmd)) {
            OnBatchLogoutBean bean = parseBean(OnBatchLogoutBean.class, string);
            sendEvent(bean, string);

            //动态弹幕广播
        } else if ("onNewBulletBarrage".equals(result.cmd)) {
            OnNewBulletBarrageBean bean = parseBean(OnNewBulletBarrageBean.class, string);
            sendEvent(bean, string);

            //动态奖励广播
        } else if ("onNewRewards".equals(result.cmd)) {
            OnNewRewardsBean bean = parseBean(OnNewRewardsBean.class, string);
            sendEvent(bean, string);

            //刷新房间在线用户数
        } else if ("onRefreshOnlineNum".equals(result.cmd)) {
            OnRefreshOnlineNumBean bean = parseBean(OnRefreshOnlineNumBean.class, string);
            sendEvent(bean, string);

            //主播等级升级
        } else if ("onModeratorLevelIncrease".equals(result.cmd)) {
            OnModeratorLevelIncreaseBean bean = parseBean(OnModeratorLevelIncreaseBean.class, string);
            sendEvent(bean, string);
            //观众的等级提升
        } else if ("onUserLevelIncrease".equals(result.cmd)) {
            OnUserLevelIncreasBean bean = parseBean(OnUserLevelIncreasBean.class, string);
            sendEvent(bean, string);

            //观众的等级升级
        } else if ("onUserLevelUp".equals(result.cmd)) {
            LevelUpBean bean = parseBean(LevelUpBean.class, string);
            sendEvent(bean, string);

            //系统消息广播
        } else if ("onSystemMsg".equals(result.cmd)) {
            OnSystemMessageBean bean = parseBean(OnSystemMessageBean.class, string);
            sendEvent(bean, string);

            //动态榜单
        } else if ("onNewHotRank".equals(result.cmd)) {
            OnHotRankBean bean = parseBean(OnHotRankBean.class, string);
            sendEvent(bean, string);

            //观众累计礼物信息
        } else if ("onNewRankInfo".equals(result.cmd)) {
            RankInfoBean bean = parseBean(RankInfoBean.class, string);
            sendEvent(bean, string);

            //名片活动
        } else if ("onMessageCardActive".equals(result.cmd)) {
            // Shorter form of the same parse-then-send pattern; it behaves the same as assigning
            // the bean to a local first.
            sendEvent(parseBean(OnMessageCardActiveBean.class, string), string);

        } else if ("onBeFans".equals(result.cmd)) {
            sendEvent(parseBean(OnBeFansBean.class, string), string);

            //系统消息
        } else if ("onSysMessage".equals(result.cmd)) {
            sendEvent(parseBean(SysMessageBean.class, string), string);

            //新宝箱
        } else if ("onNewBox".equals(result.cmd)) {
            // Box commands use parseDataBean instead of parseBean. Both onNewBox and onBoxExpire
            // produce a LiveBoxBean, so the bean type alone does not say which one arrived. The
            // raw string passed along still carries the cmd.
            sendEvent(parseDataBean(LiveBoxBean.class, string), string);

            //宝箱即将过期
        } else if ("onBoxExpire".equals(result.cmd)) {
            sendEvent(parseDataBean(LiveBoxBean.class, string), string);

            //自定义系统消息
        } else if ("onBroadCast".equals(result.cmd)) {
            sendEvent(parseBean(OnBroadcastMessageBean.class, string), string);

            //主播邀请某人 PK
        } else if ("onInvitePk".equals(result.cmd)) {
            // onInvitePk and onInvitePkRegiment both yield an OnInvitePK. Likewise, onRefusePK and
            // onRefusePKRegiment below both yield an OnRefusePK. Only the raw string tells the
            // variants apart.
            sendEvent(parseBean(OnInvitePK.class, string), string);
        } else if ("onInvitePkRegiment".equals(result.cmd)) {
            sendEvent(parseBean(OnInvitePK.class, string), string);

            //主播拒绝 PK
        } else if ("onRefusePK".equals(result.cmd)) {
            sendEvent(parseBean(OnRefusePK.class, string), string);
        } else if ("onRefusePKRegiment".equals(result.cmd)) {
            sendEvent(parseBean(OnRefusePK.class, string), string);

            //副播同意PK
        } else if ("onPKStart".equals(result.cmd)) {
            // 开启PK
            sendEvent(parseBean(OnPKStart.class, string), string);

        } else if ("onPKResult".equals(result.cmd)) {
            // PK结果
            sendEvent(parseBean(OnPKResult.class, string), string);

        } else if ("onPKEnd".equals(result.cmd)) {
            // PK结束
            sendEvent(parseBean(OnPKEnd.class, string), string);

        } else if ("onPKGift".equals(result.cmd)) {
            // PK送礼
            sendEvent(parseBean(OnPKGift.class, string), string);

        } else if ("onPKFail".equals(result.cmd)) {
            // PK失败
            sendEvent(parseBean(OnPKFail.class, string), string);

        } else if ("onPKClose".equals(result.cmd)) {
            // PK关闭
            sendEvent(parseBean(OnPKClose.class, string), string);

        } else if ("onPKPublish".equals(result.cmd)) {
            // 主播开关PK
            sendEvent(parseBean(OnPKPublish.class, string), string);

        } else if ("onPkPunish".equals(result.cmd)) {
            //进入惩罚环节的推送
            sendEvent(parseBean(OnPKPunish.class, string), string);

        } else if ("onPlayAnimation".equals(result.cmd)) {
            // 播放动画
            sendEvent(parseBean(OnPlayAnimationBean.class, string), string);

        } else if ("onAccountChange".equals(result.cmd)) {
            // 用户余额变化
            sendEvent(parseBean(CoinBean.class, string), string);

        } else if ("onChangeRoomIconPairsInfo".equals(result.cmd)) {
            //聊天室图标动画
            sendEvent(parseBean(OnSendGifBean.class, string), string);

        } else if ("onCIconInfo".equals(result.cmd)) {
            //聊天室活动
            sendEvent(parseBean(OnActivityPairInfo.class, string), string);

        } else if ("onMaterialAward".equals(result.cmd)) {
            //物料
            sendEvent(parseBean(MaterialAwardBean.class, string), string);

        } else if ("onPlatformAnimation".equals(result.cmd)) {
            //派对送礼动画
            sendEvent(parseBean(PlatformAnimationBean.class, string), string);

        } else if ("onPkIconInfo".equals(result.cmd)) {
            //PK图标信息
            sendEvent(parseBean(PKInfoBean.class, string), string);
        }
    }
}
