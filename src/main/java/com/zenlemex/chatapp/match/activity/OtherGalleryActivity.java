/*
 * Shows another user's photo gallery. start passes the user id and nickname as extras. initViews
 * reuses a gallery fragment already in the container, for example one restored by the fragment
 * manager after recreation, and creates one from the uid extra only when none is found. The title
 * is set from the nickname in initData, and the back row closes the screen.
 */
package com.zenlemex.chatapp.match.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.utils.FragmentUtils;
import com.zenlemex.chatapp.match.fragment.OthersGalleryFragment;
import com.llanyu.yll.R;

import tv.zenlemex.core.util.UiUtils;

/**
 * 对方相册页
 */
public class OtherGalleryActivity extends BaseMFragmentActivity {

    /**
     * Extra keys that start writes and this activity reads.
     */
    public static final String EXTRA_UID = "OTHER_GALLERY_UID";
    public static final String EXTRA_NICKNAME = "OTHER_GALLERY_NICKNAME";
    private OthersGalleryFragment galleryFragment;
    private TextView titleView;

    public static void start(Context context, String uuid, String userName) {
        Intent intent = new Intent(context, OtherGalleryActivity.class);
        intent.putExtra(EXTRA_UID, uuid);
        intent.putExtra(EXTRA_NICKNAME, userName);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery;
    }

    @Override
    public void initViews() {
        // Looking the fragment up first avoids adding a second copy on top of a restored one.
        galleryFragment = (OthersGalleryFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (galleryFragment == null) {
            //创建galleryFragment
            String uid = activity.getIntent().getStringExtra(EXTRA_UID);
            galleryFragment = OthersGalleryFragment.Companion.newInstance(uid);
            FragmentUtils.addFragment(getSupportFragmentManager(), galleryFragment, R.id.fl_container);
        }

        // titleView is assigned here and initData uses it, so initData must run after initViews.
        titleView = activity.findViewById(R.id.tvTitle);
    }

    @Override
    protected void initListeners() {
        activity.findViewById(R.id.rlBack).setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // With an intent present the nickname is formatted into gallery_title; otherwise the plain
        // gallery string is shown.
        if (getIntent() != null) {
            String nickname = getIntent().getStringExtra(EXTRA_NICKNAME);
            titleView.setText(UiUtils.getString(R.string.gallery_title, nickname));
        } else {
            titleView.setText(UiUtils.getString(R.string.gallery));
        }
    }
}
