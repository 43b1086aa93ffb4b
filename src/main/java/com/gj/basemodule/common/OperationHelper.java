/*
 * Builds user-behaviour statistics records and hands them to StatReporter. The onEvent overloads
 * fill missing arguments with null and all end in the five-argument onEvent, which fills a
 * UserAction.Info from login state and sends it with reportEvent. The HTTP, live-time and gift
 * methods build their own Info and send it with reportAction, while the call-waiting method uses
 * reportEvent. Every record is stamped with the current time in whole seconds, and callers reach
 * the methods through the shared instance from build().
 */
package com.gj.basemodule.common;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.model.UserAction;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.StatReporter;
import com.gj.basemodule.utils.DeviceInfo;

import tv.zenlemex.core.log.LogUtils;
import tv.zenlemex.core.util.UiUtils;

public class OperationHelper {
    private static OperationHelper mOperationHelper;

    /**
     * Lazily creates the one shared instance; the second null check inside the lock stops two
     * threads that both saw null from each creating an instance.
     */
    public static OperationHelper build() {
        if (mOperationHelper == null) {
            synchronized (OperationHelper.class) {
                if (mOperationHelper == null) {
                    mOperationHelper = new OperationHelper();
                }
            }
        }
        return mOperationHelper;
    }

    private OperationHelper() {
    }

    public void onEvent(String eventCode) {
        Logger.d("event --->  " + eventCode);
        // Goes through the two-argument overload, so the chain ends in the five-argument onEvent
        // with a duration of 0.
        onEvent(eventCode, null);
    }

    /**
     * 统计单个事件的耗时
     *
     * @param eventCode 唯一标记
     * @param time      耗时
     */
    public void onEventDuration(String eventCode, Long time) {
        Logger.d("event --->  " + eventCode);
        // The duration is passed on as given, so a null time reaches UserAction unchanged instead
        // of becoming 0.
        onEvent(eventCode, null, time);
    }

    /**
     * 统计带有房间号的单个事件的耗时
     *
     * @param eventCode 唯一标记
     */
    public void onEvent(String eventCode, String rid, Long time) {
        onEvent(eventCode, rid, null, null, time);
    }

    /**
     * 添加带有房间号的行为统计
     *
     * @param eventCode 事件代码
     * @param rid       房间号
     */
    public void onEvent(String eventCode, String rid) {
        onEvent(eventCode, rid, null, null);
    }

    /**
     * 添加带有目标用户Id的行为统计
     *
     * @param eventCode    事件代码
     * @param targetUserId 目标用户Id（如进入别人直播间，该值为主播的id）
     */
    public void onTargetUserEvent(String eventCode, String targetUserId) {
        onEvent(eventCode, null, null, targetUserId);
    }

    /**
     * 行为统计
     *
     * @param eventType 事件key
     * @param rid       房间号,可以为null
     * @param mid       主播id，可以为null
     * @param toUid     目标用户id，可以为null
     */
    public void onEvent(String eventType, String rid, String mid, String toUid) {
        // 调用带有耗时的上报接口，耗时设置为0
        onEvent(eventType, rid, mid, toUid, 0L);
    }

    /**
     * 统计单个事件，未登录时uid上报为"0"
     *
     * @param eventCode 唯一标记
     * @param rid       房间号
     * @param mid       主播id
     * @param toUid     目标用户id
     * @param time      耗时
     */
    public void onEvent(String eventCode, String rid, String mid, String toUid, Long time) {
        UserAction.Info info = new UserAction.Info();
        info.roomId = rid;

        // Logged-in users are reported with their stored id and anonymous ones with uid "0", whose
        // toUid is dropped; a null or empty toUid is skipped too, leaving the field unset.
        if (AppLocalConfig.getInstance().isLoggedIn) {
            info.uid = UserInfoConfig.getInstance().id;
            if (!TextUtils.isEmpty(toUid)) {
                info.toUid = toUid;
            }
        } else {
            info.uid = "0";
        }

        info.mid = mid;

        // Dividing milliseconds by 1000 gives whole seconds, e.g. 12345678 ms becomes 12345.
        long time2 = System.currentTimeMillis() / 1000;

        StatReporter.reportEvent(new UserAction(time2, eventCode, info, time));
    }

    /**
     * 网络请求状态统计
     *
     * @param eventCode 请求耗时
     * @param status    网络请求状态
     * @param api       url
     */
    public void onEventHttp(long eventCode, int status, String api) {

        UserAction.Info info = new UserAction.Info();
        // Here eventCode carries the request duration, stored as text in Info.time; the record
        // always goes out under the event key httpStatus with the device id attached.
        info.time = String.valueOf(eventCode);
        info.httpCode = String.valueOf(status);
        info.url = api;
        String deviceId = DeviceInfo.getDeviceId(UiUtils.getContext());
        info.deviceId = deviceId;

        long time = System.currentTimeMillis() / 1000;
        StatReporter.reportAction(new UserAction(time, "httpStatus", info));
    }

    /**
     * 上报直播时长
     *
     * @param eventCode 时长
     * @param toUid     房间号
     * @param logTag    事件key
     */
    public void onEventLiveTime(long eventCode, String toUid, String logTag) {
        UserAction.Info info = new UserAction.Info();
        // uid stays unset when the stored id is "0"; the room argument goes into Info.rid, not
        // roomId as in onEvent.
        if (!"0".equals(UserInfoConfig.getInstance().id)) {
            info.uid = UserInfoConfig.getInstance().id;
        }
        info.time = String.valueOf(eventCode);
        info.rid = toUid;
        long time = System.currentTimeMillis() / 1000;
        StatReporter.reportAction(new UserAction(time, logTag, info));
    }

    /**
     * 上报赠送礼物的统计
     *
     * @param eventCode 时间
     * @param cmd       命令
     * @param logTag    事件key
     */
    public void onEventSendGift(long eventCode, String cmd, String logTag) {
        UserAction.Info info = new UserAction.Info();
        // Unlike onEventLiveTime, the stored id is copied without checking for "0".
        info.uid = UserInfoConfig.getInstance().id;
        info.time = String.valueOf(eventCode);
        info.cmd = cmd;
        long time = System.currentTimeMillis() / 1000;
        StatReporter.reportAction(new UserAction(time, logTag, info));
    }

    /**
     * 视频通话等待时间
     *
     * @param eventId 事件key
     * @param time    等待时间
     * @param uid     用户id
     * @param logId   日志id
     */
    public void onEventCallWaitingTime2(String eventId, String time, String uid, String logId) {
        LogUtils.log("TAG", "onEventCallWaitingTime2:------视频通话上报数据-------callWaitingTime:" + time + ",Uid:" + uid + ",logId:" + logId + ",eventId:" + eventId);
        UserAction.Info info = new UserAction.Info();
        info.callWaitingTime = time;
        info.uid = uid;
        info.logId = logId;
        long currentTime = System.currentTimeMillis() / 1000;
        // Uses the three-argument UserAction constructor, so no duration is attached, and sends
        // through reportEvent, unlike the HTTP, live-time and gift methods.
        StatReporter.reportEvent(new UserAction(currentTime, eventId, info));
    }

}
