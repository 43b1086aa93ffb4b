/*
 * Takes the LOG_ID int from its launching intent, posts it on the default EventBus as a
 * LogIdEvent, and then finishes at once.
 */
package com.calridex.audiochat.onevone.activity;

import android.os.Bundle;

import com.lormedex.calridex.event.LogIdEvent;
import com.calridex.audiochat.R;
import com.gj.basemodule.base.BaseMFragmentActivity;

import org.greenrobot.eventbus.EventBus;

public class CallUpActivity extends BaseMFragmentActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_up;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing extra yields 0, so subscribers cannot tell that apart from a real id of 0.
        EventBus.getDefault().post(new LogIdEvent(getIntent().getIntExtra("LOG_ID", 0)));
        finish();
    }

    @Override
    public void initViews() {

    }

    @Override
    protected void initListeners() {

    }
}
