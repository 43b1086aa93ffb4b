/*
 * Runs the real-person verification screen: it shows either the pending state with the user's
 * submitted picture or a sample picture chosen by sex, and the button either asks for an avatar
 * upload or opens a photo source picker. Photos come back through onActivityResult, where a
 * gallery pick or a camera capture goes to a crop step, and the cropped path is handed to the
 * confirm activity before the host activity finishes. cameraFile is shared by the camera launch
 * callbacks, the saved-state methods and the camera result branch, so a capture still reaches
 * cropping after the activity is recreated.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.image.ImageLoaderFacade;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.select_photo.SelectPhotoHelper;
import com.gj.basemodule.select_photo.SelectPhotoUtils;
import com.gj.basemodule.ui.dialog.ActionSheetDialog;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.zenlemex.chatapp.ChatApp;
import com.llanyu.yll.R;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.util.List;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

/**
 * 真人认证
 */
public class RealVerifyFragment extends BaseMvpFragment {

    public static RealVerifyFragment newInstance() {
        return new RealVerifyFragment();
    }

    private TextView verifyButton;
    private ImageView sampleImage;
    private TextView authingText;

    private TextView verify4Text;

    /**
     * Target file of the pending camera capture; null means no capture is pending. It is set when
     * a capture file is created, kept across recreation through CAMERA_FILE_KEY, and cleared once
     * a successful capture is sent to cropping.
     */
    @Nullable
    private File cameraFile;
    private TextView questText;

    /**
     * Bundle key under which the absolute path of cameraFile is saved and restored.
     */
    private static final String CAMERA_FILE_KEY = "camera_file";

    @Override
    protected void initViews() {
        sampleImage = rootView.findViewById(R.id.ivSample);

        verifyButton = rootView.findViewById(R.id.btnVerify);
        authingText = rootView.findViewById(R.id.tvAuthing);
        questText = rootView.findViewById(R.id.tvQuest2);
        verify4Text = rootView.findViewById(R.id.tvVerify4);

        String questStart = UiUtils.getString(R.string.real_verify_quest_2_1);
        String questHighlight = UiUtils.getString(R.string.real_verify_quest_2_2);
        String questEnd = UiUtils.getString(R.string.real_verify_quest_2_3);

        // The question text is built from three string resources; each span covers its whole
        // piece, so after appending, the middle piece appears in the highlight color and the outer
        // two in grey.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString startSpannable = new SpannableString(questStart);
        startSpannable.setSpan(new ForegroundColorSpan(UiUtils.getColorById(R.color.a_bg_color_666666)), 0, questStart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString highlightSpannable = new SpannableString(questHighlight);
        highlightSpannable.setSpan(new ForegroundColorSpan(UiUtils.getColorById(R.color.color_FE8F19)), 0, questHighlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString endSpannable = new SpannableString(questEnd);
        endSpannable.setSpan(new ForegroundColorSpan(UiUtils.getColorById(R.color.a_bg_color_666666)), 0, questEnd.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(startSpannable);
        builder.append(highlightSpannable);
        builder.append(endSpannable);

        questText.setText(builder);
        // The fourth item keeps its layout text unless the user config has a non-empty message;
        // the message is prefixed with "3. " and parsed as HTML, so markup in it is rendered.
        if (!TextUtils.isEmpty(UserInfoConfig.getInstance().realPersonMsg)) {
            verify4Text.setText(Html.fromHtml("3. " + UserInfoConfig.getInstance().realPersonMsg));
        }

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        updateAuthState();

    }

    /**
     * Public so callers can refresh the screen after the auth state changes. A flag of 1 shows the
     * authing label, disables the button and shows the user's own authPic. Any other value hides
     * the label, enables the button and picks a sample: sex 1 uses authPic_1 and every other value
     * uses authPic_2. An empty sample URL leaves the image unchanged.
     */
    public void updateAuthState() {
        if (UserInfoConfig.getInstance().isTPAuth == 1) {
            authingText.setText(R.string.me_authing);
            authingText.setVisibility(View.VISIBLE);
            verifyButton.setEnabled(false);
            ImageLoaderFacade.getInstance().loadPlain(activity, sampleImage, UserInfoConfig.getInstance().authPic);
        } else {
            authingText.setVisibility(View.GONE);
            verifyButton.setEnabled(true);
            if (UserInfoConfig.getInstance().sex == 1) {
                if (!TextUtils.isEmpty(AppConfig.getInstance().authPic_1)) {
                    ImageLoaderFacade.getInstance().loadPlain(activity, sampleImage, AppConfig.getInstance().authPic_1);
                }
            } else {
                if (!TextUtils.isEmpty(AppConfig.getInstance().authPic_2)) {
                    ImageLoaderFacade.getInstance().loadPlain(activity, sampleImage, AppConfig.getInstance().authPic_2);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The path is written only when a capture is pending; without the key the restore step
        // below leaves cameraFile alone.
        if (null != cameraFile) {
            outState.putString(CAMERA_FILE_KEY, cameraFile.getAbsolutePath());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restoring here runs during recreation, before the camera result is delivered to
        // onActivityResult, so the REQUEST_CAMERA branch can still find the capture file.
        if (null != savedInstanceState) {
            String savedPath = savedInstanceState.getString(CAMERA_FILE_KEY);
            if (null != savedPath) {
                com.orhanobut.logger.Logger.d("从内存中恢复的拍照路径");
                cameraFile = new File(savedPath);
            }
        }
    }

    @Override
    protected void initListeners() {
        verifyButton.setOnClickListener(this::onVerifyClick);
    }

    /**
     * Taps that come too quickly one after another are dropped. When hasPic is true the shared
     * photo dialog opens, and its callback stores the created camera file. Otherwise the user is
     * asked to upload an avatar first.
     */
    private void onVerifyClick(View view) {
        //防暴力点击
        if (UiUtils.isRapidCall()) {
            return;
        }

        if (UserInfoConfig.getInstance().hasPic) {
            SelectPhotoHelper.showSelectPhotoDialog(activity, new SelectPhotoHelper.PhotoCallback(activity) {
                @Override
                public void onCameraFileCreated(File paths) {
                    cameraFile = paths;
                }

                @Override
                public void onPermissionDenied(List<String> requestCode) {
                    // If the denied list contains the camera permission, the camera message is
                    // shown even when storage was denied too.
                    if (requestCode.contains("android.permission.CAMERA")) {
                        UiUtils.showToast("无相机权限");
                    } else {
                        UiUtils.showToast("无存储权限");
                    }
                }
            });
            Logger.debug("mmmm", "头像审核通过，打开相册选择框");
        } else {
            showUploadAvatarDialog();
            Logger.debug("mmmm", "头像审核中");
        }

    }

    /**
     * Action sheet offering take-photo or pick-from-album. The item index passed to each handler
     * is ignored, because each item has its own handler.
     */
    private void showPhotoSourceDialog() {
        new ActionSheetDialog(activity)
                .builder().setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(getString(R.string.take_photo),
                        ActionSheetDialog.SheetItemColor.BLACK,
                        this::onTakePhotoChosen)
                .addSheetItem(getString(R.string.pick_up_photo),
                        ActionSheetDialog.SheetItemColor.BLACK,
                        this::onPickPhotoChosen)
                .show();
    }

    private void onTakePhotoChosen(int i) {
        requestCameraAndStoragePermission();
    }


    private void onPickPhotoChosen(int index) {
        requestStoragePermission();
    }

    /**
     * 请求存储权限
     */
    private void requestStoragePermission() {
        // Album path: the rationale shows a toast and then continues the request at once, and a
        // grant opens the album through SelectPhotoHelper.
        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted(this::onStoragePermissionGranted)
                .onDenied(RealVerifyFragment::onStoragePermissionDenied)
                .rationale((rationaleContext, rationaleData, executor) -> { UiUtils.showToast("需要获取您的存储权限，以正常使用上传功能"); executor.execute(); })
                .start();
    }

    private void onStoragePermissionGranted(List<String> permissions) {
        SelectPhotoHelper.openAlbum(this);
    }

    private static void onStoragePermissionDenied(List<String> permissions) {
        UiUtils.showToast("无存储权限");
    }

    /**
     * 请求相机和存储权限
     */
    private void requestCameraAndStoragePermission() {
        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.CAMERA, Permission.Group.STORAGE)
                .onGranted(this::onCameraAndStorageGranted)
                .onDenied(RealVerifyFragment::onCameraAndStorageDenied)
                .rationale(RealVerifyFragment::executeRationale)
                .start();
    }

    private void onCameraAndStorageGranted(List<String> permissions) {
        // The camera opens only when camera, read-storage and write-storage are all in the granted
        // list; a partial grant does nothing. The returned file is kept so the camera result can
        // find the capture.
        if (permissions.contains("android.permission.CAMERA") && permissions.contains("android.permission.READ_EXTERNAL_STORAGE") && permissions.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
            cameraFile = SelectPhotoHelper.openCamera(activity, 0);
        }
    }

    private static void onCameraAndStorageDenied(List<String> permissions) {
        if (permissions.contains("android.permission.CAMERA")) {
            UiUtils.showToast("无相机权限");
        } else {
            UiUtils.showToast("无存储权限");
        }
    }

    /**
     * Continues the permission request at once, without showing any explanation.
     */
    private static void executeRationale(Context context, List<String> permissions, RequestExecutor executor) {
        executor.execute();
    }


    /**
     * The positive button leads to editing user info; the negative button only closes the dialog.
     */
    private void showUploadAvatarDialog() {
        new CommonDialog.DialogBuilder(activity)
                .setContent(getString(R.string.me_need_upload_avatar))
                .setNegativeText(R.string.cancel)
                .setPositiveText(R.string.go_upload_avatar)
                .setPositiveClickListener(this::goToEditUserInfo)
                .build()
                .show();
    }

    private void goToEditUserInfo(View view) {
        // If an edit-info screen is already on the stack, no new one is started and only the host
        // closes, which returns the user toward that existing screen.
        for (Activity stackedActivity : ChatApp.getActivityStack()) {
            if (stackedActivity instanceof EditUserInfoActivity) {
                Logger.error("mmmm", "栈中有个人信息编辑界面");
                // This finishes the fragment's host activity, not stackedActivity.
                activity.finish();
                return;
            }
        }

        Intent intent = new Intent(activity, EditUserInfoActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Hands the cropped image path to the confirm screen and closes the host, so Back does not
     * return here.
     */
    private void openRealVerifyConfirm(String url) {
        RealVerifyConfirmActivity.start(activity, url);
        activity.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4113：相册选图，4129：拍照，4128：裁剪
        if (requestCode == SelectPhotoUtils.REQUEST_GALLERY && data != null) {
            // Gallery branch: it needs only non-null data, and the result code is not checked.
            Uri uri = data.getData();
            Log.e("mmm", "从相册选择了路径：" + uri);
            SelectPhotoHelper.cropImage(activity, uri, false);
        } else if (requestCode == SelectPhotoUtils.REQUEST_CAMERA) {
            Logger.debug(TAG, "从相册页面返回后，cameraFiles -> " + (cameraFile == null ? null : cameraFile.getAbsolutePath()) + ",Activity#RESULT_OK:" + (resultCode == Activity.RESULT_OK), true);
            // A cancelled capture keeps cameraFile, so a later successful capture still works.
            // After a success the field is cleared so a stale file is not cropped again.
            if (cameraFile != null && resultCode == Activity.RESULT_OK) {
                Uri imageUri = Uri.fromFile(cameraFile);
                Logger.info(TAG, "拍完照片了：" + imageUri, true);
                if (imageUri != null) {
                    SelectPhotoHelper.cropImage(activity, imageUri, false);
                }
                cameraFile = null;
            }
        } else if (requestCode == SelectPhotoUtils.REQUEST_CROP) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The crop result carries its file path in the "image_path" extra. If the extra is
                // absent, null is passed on to the confirm screen.
                String imagePath = data.getStringExtra("image_path");
                openRealVerifyConfirm(imagePath);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_real_verify;
    }

}
