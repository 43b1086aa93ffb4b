package com.zenlemex.chatapp.live.activities;

import android.os.Bundle;

import com.gj.basemodule.danmu.DanmuBase;
import com.zenlemex.chatapp.live.model.LiveBoxBean;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * The anchor's own live room while broadcasting: the same room as the audience sees it (entered
 * from the "anchor_rid" map), seen from the anchor's side.
 */
public class LiveCameraStreamActivity extends LiveBaseActivity {

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        anchorParams = (Map<String, String>) getIntent().getSerializableExtra("anchor_rid");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        liveMessagePresenter.enterRoom(anchorParams.get("rid"), false, null);
    }

    @Override
    protected boolean isAnchorRoom() {
        return true;
    }

    @Override
    public void onRoomReady() {
        loadRoomInfo();
    }

    @Override
    public void onConnectStatus(String status) {
        chatFragment.addMessage(chatFragment.formatTipMessage(status));
    }

    @Override
    public void onNewHotRank(JSONObject rank) {
        fetchHotStatus();
    }

    @Override
    public void onNewBox(List<LiveBoxBean> boxes) {
        setBoxEvents(boxes);
    }

    @Override
    public void onBoxExpire(List<LiveBoxBean> boxes) {
        setBoxHistory(boxes);
    }

    @Override
    public void onSendFlower() {
    }

    @Override
    public void onNewBulletBarrage(JSONObject barrage) {
    }

    @Override
    public void onActBulletBarrage(DanmuBase.ActBarrage barrage) {
    }

    @Override
    public void onMessageCardActive(JSONObject card) {
    }

    @Override
    public void setShowOnlineUser(boolean showOnlineUser) {
    }
}
