package com.zenlemex.chatapp.live.activities;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenlemex.chatapp.live.model.LiveSessionManager;

import java.util.Map;

/**
 * Watching a live room: the room named by the "anchor_rid" map (as ActivityJumpUtil sends it) is
 * entered through LiveMessageHandler; once its info has arrived the room starts (anchor, guards,
 * room socket, gifts).
 */
@Route(path = "/live/LiveMediaPlayerActivity")
public class LiveMediaPlayerActivity extends LiveBaseActivity {

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        anchorParams = (Map<String, String>) getIntent().getSerializableExtra("anchor_rid");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        LiveSessionManager.INSTANCE.addWatchedRoom(anchorParams.get("rid"));
        liveMessagePresenter.enterRoom(anchorParams.get("rid"), false, null);
    }

    /** The room this screen shows (a live push for the same room opens nothing new). */
    public String getRid() {
        return anchorParams.get("rid");
    }

    @Override
    public void onRoomReady() {
        loadRoomInfo();
    }
}
