/*
 * Opens another user's album. start packs the pictures, nickname and user id into the intent. The
 * page hosts one OthersGalleryFragment in fl_container and builds its title from the nickname.
 */
package com.zenlemex.chatapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.utils.FragmentUtils;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.friends.otheruser.fragment.OthersGalleryFragment;
import com.llanyu.yll.R;

import java.util.ArrayList;

import tv.zenlemex.core.util.UiUtils;

/**
 * The whole album of another user, from the profile page: the pictures it hands over are shown by
 * OthersGalleryFragment, which reads them from this page's intent.
 */
public class GalleryActivity extends BaseMFragmentActivity {

    private static final String EXTRA_GALLERY = "GALLERY_ACTIVITY_KEY";
    private static final String EXTRA_USER_ID = "gallery_activity_user_id";
    private static final String EXTRA_NICKNAME = "gallery_activity_nickname";

    public static void start(Context context, ArrayList<AlbumBean> gallery, String nickname, String uid) {
        Intent intent = new Intent(context, GalleryActivity.class);
        // The pictures travel as parcelables inside the intent, so a very large album adds to the
        // size of the intent's extras.
        intent.putParcelableArrayListExtra(EXTRA_GALLERY, gallery);
        intent.putExtra(EXTRA_NICKNAME, nickname);
        intent.putExtra(EXTRA_USER_ID, uid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery;
    }

    @Override
    public void initViews() {
        // After a recreation the fragment manager restores the fragment itself. Adding only when
        // the container is empty avoids a second fragment on top of the first.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) == null) {
            FragmentUtils.addFragment(getSupportFragmentManager(), new OthersGalleryFragment(), R.id.fl_container);
        }
        // Back only finishes this page; the profile page that started it is still below.
        findViewById(R.id.rlBack).setOnClickListener(view -> finish());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tvTitle)).setText(
                UiUtils.getString(R.string.gallery_title, getIntent().getStringExtra(EXTRA_NICKNAME)));
    }
}
