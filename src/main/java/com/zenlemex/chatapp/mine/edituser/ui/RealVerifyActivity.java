/*
 * Hosts the real-person verification screen in the fl_container slot. It shows
 * RealVerifyOverFragment when the auth status is 2 and RealVerifyFragment otherwise. initViews
 * first picks a fragment from the status cached in UserInfoConfig, reusing one the fragment
 * manager restored. initData then fetches fresh auth info, stores its status and picture in
 * UserInfoConfig, and calls switchFragment again to match. Activity results are forwarded only to
 * the verify fragment.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.gj.basemodule.utils.FragmentUtils;
import com.gj.rong.model.UserAuthInfo;
import com.gj.rong.repository.IMRepository;
import com.llanyu.yll.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

@Route(path = "/chat/RealVerifyActivity")
public class RealVerifyActivity extends BaseMFragmentActivity {

    /**
     * Set when a fragment is added, replaced or found in the container. onActivityResult relies on
     * it.
     */
    private RealVerifyFragment verifyFragment;
    private RealVerifyOverFragment verifyOverFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_real_verify;
    }

    @Override
    public void initViews() {
        // Looking up the container first lets a fragment restored after recreation be reused
        // instead of adding a second one.
        if (UserInfoConfig.getInstance().isTPAuth == 2) {
            if (getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof RealVerifyOverFragment) {
                verifyOverFragment = (RealVerifyOverFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
            } else {
                switchFragment(2);
            }
        } else {
            if (getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof RealVerifyFragment) {
                verifyFragment = (RealVerifyFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
            } else {
                switchFragment(UserInfoConfig.getInstance().isTPAuth);
            }
        }
    }

    /**
     * Adds a fragment when the container is empty and replaces it when the wrong type is shown.
     * When the right type is already shown, the over fragment is left alone and the verify
     * fragment gets updateAuthState. For example, a cached status 0 shows RealVerifyFragment, and
     * a fetched status of 2 replaces it with RealVerifyOverFragment.
     */
    private void switchFragment(int isTPAuth) {
        if (isTPAuth == 2) {
            if (getSupportFragmentManager().findFragmentById(R.id.fl_container) == null) {
                verifyOverFragment = RealVerifyOverFragment.newInstance();
                FragmentUtils.addFragment(getSupportFragmentManager(), verifyOverFragment, R.id.fl_container);
            } else {
                if (!(getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof RealVerifyOverFragment)) {
                    verifyOverFragment = RealVerifyOverFragment.newInstance();
                    FragmentUtils.replaceFragment(getSupportFragmentManager(), verifyOverFragment, R.id.fl_container);
                }
            }
        } else {
            if (getSupportFragmentManager().findFragmentById(R.id.fl_container) == null) {
                verifyFragment = RealVerifyFragment.newInstance();
                FragmentUtils.addFragment(getSupportFragmentManager(), verifyFragment, R.id.fl_container);
            } else {
                if (!(getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof RealVerifyFragment)) {
                    verifyFragment = RealVerifyFragment.newInstance();
                    FragmentUtils.replaceFragment(getSupportFragmentManager(), verifyFragment, R.id.fl_container);
                } else {
                    verifyFragment.updateAuthState();
                }
            }
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    protected void initListeners() {
        rootView.findViewById(R.id.rlBack).setOnClickListener(
                view -> onBackClick(view));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        TextView tvTitle = rootView.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.me_real);
        // The subscription is disposed at ON_DESTROY, so switchFragment is not called on a
        // destroyed activity.
        IMRepository.getInstance().fetchUserAsset(1)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<UserAuthInfo>() {
                    @Override
                    public void onNext(UserAuthInfo userAuthInfo) {
                        handleAuthInfo(userAuthInfo);
                    }

                    public void handleAuthInfo(UserAuthInfo info) {
                        UserInfoConfig.getInstance().updateAuthStatus(info.isTPAuth);
                        UserInfoConfig.getInstance().updateAuthPic(info.authPic);
                        switchFragment(info.isTPAuth);
                    }
                });
    }


    /**
     * Only RealVerifyFragment receives forwarded results, and only while it is held in
     * verifyFragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (verifyFragment != null) {
            verifyFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
