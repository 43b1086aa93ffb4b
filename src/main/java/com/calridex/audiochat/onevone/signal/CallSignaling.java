/*
 * Builds call-control commands as JSON text and sends them over the push socket through
 * GPushManager, each as an object with a "cmd" name and, for most, a "data" object. Requesting a
 * call records the call level in CallManager. Cancel and refuse later read that level, together
 * with the stored call start time, to report through OperationHelper how long the call waited.
 * Errors raised while building or sending a message are caught and printed, not thrown to the
 * caller.
 */
package com.calridex.audiochat.onevone.signal;

import android.util.Log;

import androidx.annotation.Nullable;

import com.calridex.audiochat.onevone.common.CallManager;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.websocket.service.GPushManager;

import org.json.JSONObject;

import tv.zenlemex.core.log.Logger;

public class CallSignaling {

    private static final String TAG = "a";

    public static void sendRequestCall(String toUid,int cal_level,String matchId,boolean isAutoChat) {
        // Stored before the message is built so that sendCancelCall and sendRefuseCall, called
        // later, can pick which event to report for this call.
        CallManager.getInstance().callLevel = cal_level;
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "requestCall");
            JSONObject data = new JSONObject();
            data.put("uid", toUid);
            // Only level 1 sends type 1; levels 0, 2, 3 and any other value send type 0.
            int type = cal_level == 1?1:0;
            data.put("type",type);
            if(cal_level == 2){
                data.put("source","dating");
            }else if(cal_level == 3){
                data.put("source","match");
                data.put("matchId",matchId);
            }
            // Put after the level branch so that "auto" replaces any "dating" or "match" source;
            // for level 3 with isAutoChat, the data ends with source "auto", the matchId kept, and
            // the autoId from CallManager.
            if(isAutoChat){
                data.put("autoId", CallManager.getInstance().autoId);
                //配对为自动，请求夺命时使用
                data.put("source","auto");
            }
            json.put("data", data);
            Log.d(TAG, "requestCall" + json.toString());
            GPushManager.getInstance().sendMessage(json.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //主动撮合第一次请求通话
    public static void sendMatchRequestCall(String toUid,int cal_level,String matchId) {
        // Match requests are never marked auto, so the source follows the level alone.
        sendRequestCall(toUid,cal_level,matchId,false);
    }

    public static void sendCancelCall(String extra) {
        Logger.debug(TAG,"cmdLog: --作为拨打方--取消通话的操作入口---未接通---");

        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "cancelCall");
            // With no extra, the command is sent without any data object.
            if(extra != null){
                JSONObject data = new JSONObject();
                data.put("extra",extra);
                json.put("data",data);
            }
            Log.d(TAG, "cancelCall" + json.toString());
            GPushManager.getInstance().sendMessage(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        long currentTime = System.currentTimeMillis();
        // Whole seconds waited since the stored call start, truncated by integer division: a start
        // of 1000 ms and a current time of 13500 ms give 12.
        long time = (currentTime - Long.parseLong(AppLocalConfig.getInstance().getCallStartTime())) / 1000;
        // Only levels 0 and 2 report a cancel event; the match level 3 and any other level report
        // nothing here.
        switch (CallManager.getInstance().callLevel){
            case 0:
                OperationHelper.build().onEventCallWaitingTime2(Constants.VIDEO_CALL_CANCEL_AND_HANGUP,String.valueOf(time),
                        UserInfoConfig.getInstance().id,String.valueOf(CallManager.getInstance().logId));
                break;
            case 2:
                OperationHelper.build().onEventCallWaitingTime2(Constants.VIDEO_DATE_CANCEL_AND_HANGUP,String.valueOf(time),
                        UserInfoConfig.getInstance().id,String.valueOf(CallManager.getInstance().logId));
                break;
            default:
                break;
        }
    }

    public static void sendRefuseCall(String toUid,@Nullable String extra) {
        Logger.debug(TAG,"cmdLog: --作为接听方--拒绝接听的操作入口---未接通---");

        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "refuseCall");
            JSONObject data = new JSONObject();
            data.put("uid",toUid);
            json.put("data", data);
            // Added after data is attached to json, yet it still appears in the sent text because
            // json holds the same data object, not a copy.
            if(extra != null){
                data.put("extra",extra);
            }
            Log.d(TAG, "refuseCall" + json.toString());
            GPushManager.getInstance().sendMessage(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        long currentTime = System.currentTimeMillis();
        long time = (currentTime - Long.parseLong(AppLocalConfig.getInstance().getCallStartTime())) / 1000;
        switch (CallManager.getInstance().callLevel){
            case 0:
                OperationHelper.build().onEventCallWaitingTime2(Constants.VIDEO_CALL_CANCEL_AND_HANGUP,String.valueOf(time),
                        UserInfoConfig.getInstance().id,String.valueOf(CallManager.getInstance().logId));
                break;
            case 2:
                OperationHelper.build().onEventCallWaitingTime2(Constants.VIDEO_DATE_CANCEL_AND_HANGUP,String.valueOf(time),
                        UserInfoConfig.getInstance().id,String.valueOf(CallManager.getInstance().logId));
                break;
            // Unlike cancel, refusal also reports the match level 3 with its own event constant;
            // level 0 reuses the cancel-and-hangup constant.
            case 3:
                OperationHelper.build().onEventCallWaitingTime2(Constants.VIDEO_MATCHING_CANCEL_AND_HANGUP,String.valueOf(time),
                        UserInfoConfig.getInstance().id,String.valueOf(CallManager.getInstance().logId));
                break;
            default:
                break;
        }
    }
    //拒绝自动夺命
    public static void sendRefuseAutoCall(String toUid,@Nullable String extra) {
        Logger.debug(TAG,"cmdLog: --作为接听方--拒绝接听的操作入口---未接通---");

        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "refuseAutoCall");
            JSONObject data = new JSONObject();
            data.put("uid",toUid);
            // The refusal carries the current autoId from CallManager next to the target uid; no
            // waiting-time event is reported for this command.
            data.put("autoId", CallManager.getInstance().autoId);
            json.put("data", data);
            if(extra != null){
                data.put("extra",extra);
            }
            Logger.debug(TAG, "refuseAutoCall" + json.toString());
            GPushManager.getInstance().sendMessage(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendAcceptCall(String toUid) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "acceptCall");
            JSONObject data = new JSONObject();
            data.put("uid",toUid);
            json.put("data", data);
            Log.d(TAG, "acceptCall" + json.toString());
            GPushManager.getInstance().sendMessage(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendStopCall(int logId, String extra) {
        Logger.debug(TAG,"cmdLog: --不管是来电还是去电--主动挂断的操作入口----已接通--");
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "stopCall");
            JSONObject data = new JSONObject();
            // Stop addresses the call by its log id rather than by the other user's uid, unlike
            // accept and refuse.
            data.put("logId", logId);
            json.put("data", data);
            if (extra != null) {
                data.put("extra", extra);
            }
            Log.d(TAG, "stopCall" + json.toString());
            GPushManager.getInstance().sendMessage(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendCallHeartbeat() {
        JSONObject json = new JSONObject();
        try {
            // The heartbeat is a bare command with no data object.
            json.put("cmd", "callHeartbeat");
            GPushManager.getInstance().sendMessage(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
