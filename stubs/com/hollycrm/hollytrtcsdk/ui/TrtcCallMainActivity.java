/* Stand-in for HollyCRM hollytrtcsdk (com.hollycrm.hollytrtcsdk): a private customer-service video-call SDK with no published artifact, running on TRTC and its maker's cloud. Own code, only the members the app calls; the call screen says the call is not available. */
package com.hollycrm.hollytrtcsdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.hollycrm.hollytrtcsdk.TRTCManager;

public class TrtcCallMainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("客服视频通话不可用（房间 " + TRTCManager.getInstance(this).getRoomId() + "）");
        setContentView(text);
    }
}
