/*
 * Hosts the profile fragment for one user id and measures how long the page stays on screen.
 * startWithType logs an analytics event chosen by entry type and passes the uid and type as
 * extras. initViews reuses a fragment already in the container or creates one from those extras.
 * Stay-time tracking is set up only when a new fragment is created with a non-empty uid. It is
 * then resumed, paused and destroyed along with the activity's lifecycle.
 */
package com.zenlemex.chatapp.friends.otheruser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.utils.FragmentUtils;
import com.gj.basemodule.utils.PageStayTimeManager;
import com.zenlemex.chatapp.friends.otheruser.fragment.OtherUserFragment;
import com.zenlemex.chatapp.utils.PageStayTimeReporter;
import com.llanyu.yll.R;

/**
 * Activity for other user.
 */
@Route(path = "/chat/OtherInfoActivity")
public class OtherInfoActivity extends OtherInfoBaseActivity {
    /**
     * The uid travels inside a Bundle under this key, while the type uses the separate literal key
     * "type".
     */
    public static final String EXTRA_USER_ID = "USER_ID";
    public static final int TYPE_GUESS_LIKE = 1;
    private OtherUserFragment userFragment;
    private PageStayTimeManager trackingHelper;
    private PageStayTimeReporter eventHelper;

    public static void start(Context context, String uid) {
        // Type 0 logs the generic profile-click event.
        startWithType(context, uid, 0);
    }

    public static void startWithType(Context context, String uid, int type) {
        // Only TYPE_GUESS_LIKE logs the guess-you-like event. Every other type logs the generic
        // click event.
        if (type == TYPE_GUESS_LIKE) {
            OperationHelper.build().onEvent("EnterGuessYouLike_PersonalHomepage");
        } else {
            OperationHelper.build().onEvent("ClickPersonalHomepage");
        }
        Intent intent = new Intent(context, OtherInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_USER_ID, uid);
        intent.putExtras(bundle);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        // If the fragment manager already holds a fragment in the container, no duplicate is
        // added. In that case the trackers are not created, and the lifecycle hooks below do
        // nothing.
        userFragment = (OtherUserFragment) getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        if (null == userFragment) {
            Bundle bundle = getIntent().getExtras();
            // The extras bundle is read without a null check. A missing uid becomes an empty
            // string.
            String uid = bundle.getString(EXTRA_USER_ID, "");
            userFragment = OtherUserFragment.newInstance(uid, getIntent().getIntExtra("type", 0));
            FragmentUtils.addFragment(getSupportFragmentManager(), userFragment, R.id.frameContainer);
            if (!TextUtils.isEmpty(uid)) {
                eventHelper = new PageStayTimeReporter(this);
                trackingHelper = new PageStayTimeManager(uid, eventHelper);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both trackers can be null, either because the uid was empty or because the fragment was
        // reused, so every hook checks first.
        if (trackingHelper != null) {
            trackingHelper.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (trackingHelper != null) {
            trackingHelper.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // The stay-time manager is destroyed before the reporter it was given is released.
        super.onDestroy();
        if (trackingHelper != null) {
            trackingHelper.destroy();
        }
        if (eventHelper != null) {
            eventHelper.release();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_other_info;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    @Override
    protected void initListeners() {
    }
}
