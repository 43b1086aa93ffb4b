package com.zenlemex.chatapp.live.activities;

import android.os.Bundle;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calridex.audiochat.onevone.beauty.CameraPreviewImpl;
import com.gj.basemodule.ui.dialog.MessageDialog;
import com.llanyu.yll.R;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;

import java.util.Map;

/**
 * The anchor's own live room while broadcasting: the same room as the audience sees it (entered
 * from the "anchor_rid" map), seen from the anchor's side. The camera chosen on the ready screen
 * ("camera_dir", "clarity_type") shows in the room and, once the room is in, goes out to the
 * room's publish address; when the video SDK refuses to push, the anchor is told and the live ends.
 */
@Route(path = "/live/LiveCameraStreamActivity")
public class LiveCameraStreamActivity extends LiveBaseActivity {

    private TXLivePusher pusher;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        anchorParams = (Map<String, String>) getIntent().getSerializableExtra("anchor_rid");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        pusher = new TXLivePusher(this);
        TXLivePushConfig config = new TXLivePushConfig();
        config.setFrontCamera(getIntent().getBooleanExtra("camera_dir", true));
        pusher.setConfig(config);
        pusher.setVideoQuality(getIntent().getIntExtra("clarity_type", 3), false, false);
        CameraPreviewImpl preview = new CameraPreviewImpl(this);
        cameraPreview.addView(preview.getView(), 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        preview.setPusher(pusher);
        liveMessagePresenter.enterRoom(anchorParams.get("rid"), false, null);
    }

    @Override
    protected boolean isAnchorRoom() {
        return true;
    }

    @Override
    public void onRoomReady() {
        loadRoomInfo();
        int result = pusher.startPusher("rtmp://" + roomInfo.videoPublishDomain + "/" + roomInfo.videoPath + "/" + roomInfo.videoStreamName);
        if (result != 0) {
            MessageDialog failed = new MessageDialog.Builder(this)
                    .setTitle(getString(R.string.live_push_failed, result))
                    .setSingleButton(true)
                    .setLeftText(getString(R.string.i_know))
                    .build();
            failed.setOnDismissListener(dialog -> finish());
            failed.show();
        }
    }

    @Override
    public void onDestroy() {
        pusher.stopPusher();
        pusher.stopCameraPreview(true);
        super.onDestroy();
    }
}
