package com.zenlemex.chatapp.live.activities;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.Map;

/**
 * The anchor's own live room while broadcasting: the same room as the audience sees it (entered
 * from the "anchor_rid" map), seen from the anchor's side.
 */
@Route(path = "/live/LiveCameraStreamActivity")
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
}
