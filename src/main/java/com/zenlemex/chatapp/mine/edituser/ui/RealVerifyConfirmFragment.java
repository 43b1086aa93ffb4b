/*
 * Shows the user's profile picture next to the picture at picPath and offers to submit or go back
 * to editing. Verify uploads the file behind a non-cancelable progress dialog. On success it
 * records auth status 1 and the picture path in UserInfoConfig, then finishes. Edit finishes this
 * screen when EditUserInfoActivity is already in the app's activity stack, and otherwise starts it
 * first.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.image.ImageLoaderFacade;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.zenlemex.chatapp.ChatApp;
import com.zenlemex.chatapp.mine.MineApi;
import com.llanyu.yll.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.io.File;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.util.UiUtils;

public class RealVerifyConfirmFragment extends BaseMvpFragment {

    //左侧头像
    private ImageView leftImage;
    //右侧头像
    private ImageView rightImage;
    //编辑
    private TextView editButton;
    private TextView verifyButton;

    private AlertDialog progressDialog;
    /**
     * Set only when initData finds a non-empty path. While it is null or empty, the verify button
     * does nothing.
     */
    private String picPath;

    public static RealVerifyConfirmFragment newInstance(String picPath) {
        RealVerifyConfirmFragment fragment = new RealVerifyConfirmFragment();
        Bundle bundle = new Bundle();
        bundle.putString("picPath", picPath);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_real_verify_confirm;
    }

    @Override
    protected void initViews() {
        leftImage = rootView.findViewById(R.id.civLeft);
        rightImage = rootView.findViewById(R.id.civRight);
        editButton = rootView.findViewById(R.id.btnEdit);
        verifyButton = rootView.findViewById(R.id.btnVerify);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // With no profile picture, the default head drawable is shown. The same drawable is also
        // passed to the loader as its fallback.
        if (!TextUtils.isEmpty(UserInfoConfig.getInstance().headPic)) {
            ImageLoaderFacade.getInstance().loadWithResourceIds(activity,
                    leftImage,
                    UserInfoConfig.getInstance().headPic,
                    0,
                    R.drawable.bg_head_default);
        } else {
            leftImage.setImageResource(R.drawable.bg_head_default);
        }
        // picPath comes from savedInstanceState after a recreation, else from the "picPath" argument.
        String path = savedInstanceState == null ? null : savedInstanceState.getString("picPath");
        if (TextUtils.isEmpty(path)) path = getArguments().getString("picPath");
        if (!TextUtils.isEmpty(path)) {
            picPath = path;
            ImageLoaderFacade.getInstance().loadWithResourceIds(activity,
                    rightImage,
                    picPath,
                    0,
                    R.drawable.bg_head_default);
        } else {
            rightImage.setImageResource(R.drawable.bg_head_default);
        }
    }

    @Override
    protected void initListeners() {
        verifyButton.setOnClickListener(view -> onVerifyClick(view));
        editButton.setOnClickListener(view -> onEditClick(view));
    }

    /**
     * Rapid repeat taps are dropped. The upload starts only for a non-empty path whose file
     * exists, otherwise the tap has no visible effect.
     */
    private void onVerifyClick(View view) {
        if (UiUtils.isRapidCall()) {
            return;
        }
        if (!TextUtils.isEmpty(picPath)) {
            File file = new File(picPath);
            if (file.exists()) {
                showProgress();
                MineApi.getInstance().uploadAuthPic(file)
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(new ErrorHandlingObserver<ApiResponse>() {
                            @Override
                            public void onNext(ApiResponse apiResponse) {
                                onUploadSuccess(apiResponse);
                            }

                            // The dialog is dismissed before the activity finishes. The local
                            // path, not a server URL, is stored as the auth picture.
                            public void onUploadSuccess(ApiResponse apiResponse) {
                                dismissProgress();
                                Logger.info("mmmm", "上传真人认证头像成功");
                                UserInfoConfig.getInstance().updateAuthStatus(1);
                                UserInfoConfig.getInstance().updateAuthPic(picPath);
                                activity.finish();
                                UiUtils.showToastRes(R.string.real_verify_commit_success);
                            }

                            // After the base observer handles the error, the dialog is dismissed
                            // so the user can tap verify again.
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                dismissProgress();
                                Logger.info("mmmm", "上传真人认证头像失败");
                            }
                        });
            }
        }

    }

    /**
     * Scans ChatApp's activity stack for an edit-profile screen. If one is found, only this screen
     * is finished; otherwise a new one is started and this screen is finished.
     */
    private void onEditClick(View view) {
        //返回编辑资料界面
        for (Activity item : ChatApp.getActivityStack()) {
            if (item instanceof EditUserInfoActivity) {
                Logger.info("mmmm", "栈中有个人信息编辑界面");
                activity.finish();
                return;
            }
        }
        Intent intent = new Intent(activity, EditUserInfoActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }


    /**
     * The dialog is built once and reused on later uploads.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = createProgressDialog(activity);
        }
        progressDialog.show();
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Dismissing before super keeps the dialog from outliving the fragment.
     */
    @Override
    public void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }

    /**
     * Builds a transparent, non-cancelable dialog whose image rotates at a constant speed. The
     * image is looked up after show, because the dialog's content is installed when it is first
     * shown.
     */
    @SuppressLint("InflateParams")
    private AlertDialog createProgressDialog(Activity context) {
        AlertDialog progressDialog = new AlertDialog.Builder(context, R.style.BaseAlertDialog).create();
        LayoutInflater inflater = context.getLayoutInflater();
        progressDialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);
        progressDialog.setView(inflater.inflate(R.layout.dialog_progress, null));
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        ImageView progressIv = progressDialog.findViewById(R.id.dialog_progress_iv);
        Animation rotateAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_clockwise);
        rotateAnim.setInterpolator(new LinearInterpolator());
        progressIv.startAnimation(rotateAnim);
        return progressDialog;
    }

}
