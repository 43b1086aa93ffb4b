/*
 * Hosts the avatar-upload fragment on a screen opened for a result through start. initWidgets
 * reuses the fragment already in the container, for example after the activity is recreated, and
 * adds a new one only if none is there. initData then builds a RedEnvelopePresenter around that
 * fragment, so it relies on initWidgets having set the field first. Results from other activities
 * are passed straight on to the fragment.
 */
package com.zenlemex.chatapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.utils.FragmentUtils;
import com.zenlemex.chatapp.fragments.ChatGuideUploadAvatarFragment;
import com.zenlemex.chatapp.redenvelope.RedEnvelopePresenter;
import com.llanyu.yll.R;

public class ChatGuideUploadAvatarActivity extends BaseMFragmentActivity {

    public static final String EXTRA_UPLOAD_SUCCESS = "extra_upload_success";
    private static final String EXTRA_UPLOAD_AGAIN = "extra_upload_again";
    private ChatGuideUploadAvatarFragment uploadAvatarFragment;

    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ChatGuideUploadAvatarActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void initStatusBar() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_guide_upload_avatar;
    }

    @Override
    public void initWidgets() {
        // Looking the fragment up first keeps a second copy from being stacked into the container
        // when the fragment manager has restored one from saved state.
        uploadAvatarFragment = (ChatGuideUploadAvatarFragment) getSupportFragmentManager().findFragmentById(R.id.container_chat_guide_upload_avatar);
        if (uploadAvatarFragment == null){
            uploadAvatarFragment = ChatGuideUploadAvatarFragment.newInstance();
            FragmentUtils.addFragmentToContainer(getSupportFragmentManager(),uploadAvatarFragment,R.id.container_chat_guide_upload_avatar);
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever its request code, so the fragment has to check
        // requestCode itself.
        uploadAvatarFragment.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The presenter is not kept in a field here; this line only needs uploadAvatarFragment to
        // be non-null already.
        new RedEnvelopePresenter(uploadAvatarFragment);
    }
}
