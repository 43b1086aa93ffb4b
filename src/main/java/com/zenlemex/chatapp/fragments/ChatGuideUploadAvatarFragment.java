/*
 * Guides the user to pick, check and upload an avatar, or to skip. The commit button opens a sheet
 * with camera and gallery choices, and the gallery path first asks for storage permission. Results
 * return through onActivityResult: a picked or captured image is sent to cropping. A cropped file
 * that meets the configured minimum size is shown and passed to the presenter for upload. The
 * presenter drives loading, errors, button state and completion through the view methods.
 */
package com.zenlemex.chatapp.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.orhanobut.logger.Logger;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.image.ImageLoaderFacade;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.select_photo.PhotoHelper;
import com.gj.basemodule.ui.dialog.ActionSheetDialog;
import com.gj.basemodule.ui.dialog.MessageDialog;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.zenlemex.chatapp.contract.AvatarUploadContract;
import com.gyf.immersionbar.ImmersionBar;
import com.llanyu.yll.R;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.util.List;

import tv.zenlemex.core.util.UiUtils;

public class ChatGuideUploadAvatarFragment extends BaseMvpFragment implements AvatarUploadContract.View {

    /**
     * Bundle key for the capture file path, so the camera result can still find the file after the
     * fragment is recreated.
     */
    private static final String CAMERA_FILE_KEY = "camera_file";

    TextView commitButton;
    CornerImageView avatarView;
    TextView uploadHint;
    TextView errorView;

    private String imagePath;
    /**
     * Set by the photo helper when it creates the capture file, and read when the capture result
     * arrives.
     */
    private File cameraFile;
    private AlertDialog progressDialog;

    private boolean male;

    private AvatarUploadContract.Presenter presenter;

    public static ChatGuideUploadAvatarFragment newInstance() {
        return new ChatGuideUploadAvatarFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_guide_upload_avatar;
    }

    @Override
    protected void initViews() {
        avatarView = rootView.findViewById(R.id.iv_avatar);
        commitButton = rootView.findViewById(R.id.btn_commit);
        uploadHint = rootView.findViewById(R.id.tv_upload_hint);
        errorView = rootView.findViewById(R.id.tv_network_error);

        ImmersionBar.with(this).statusBarView(R.id.top_view).
                navigationBarColor(R.color.white).
                init();

        // A sex value of 1 picks the male placeholder; any other value picks the female one.
        male = UserInfoConfig.getInstance().sex == 1;
        avatarView.setImageResource(male ? R.drawable.icon_jiaoy_man : R.drawable.icon_jiaoy_woman);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-null capture file is saved; onActivityCreated restores it when the key is
        // present.
        if (cameraFile != null) outState.putString(CAMERA_FILE_KEY, cameraFile.getAbsolutePath());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString(CAMERA_FILE_KEY);
            if (path != null) {
                Logger.d("从内存中恢复的拍照路径");
                cameraFile = new File(path);
            }
        }
    }

    private void showAvatarSourceDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(activity).builder().
                setCancelable(true).setCanceledOnTouchOutside(true).
                addSheetItem(getString(R.string.system_camera),
                        ActionSheetDialog.SheetItemColor.BLACK,
                        this::openCamera).
                addSheetItem(getString(R.string.system_gallery_select),
                        ActionSheetDialog.SheetItemColor.BLACK,
                        this::openGallery);
        dialog.show();
    }

    /**
     * The sheet index is not used; the created file is remembered for the capture result.
     */
    private void openCamera(int which) {
        PhotoHelper.takePhoto(activity, new PhotoHelper.PhotoCallback(activity) {
            @Override
            public void onFileCreated(File file) {
                cameraFile = file;
            }
        }, 0);
    }

    private void openGallery(int which) {
        requestStoragePermission();
    }

    private void requestStoragePermission() {
        AndPermission.with(this).
                runtime().
                permission(Permission.Group.STORAGE).
                onGranted(this::onStoragePermissionGranted).
                onDenied(this::onStoragePermissionDenied).
                rationale(ChatGuideUploadAvatarFragment::resumeRequest).
                start();
    }

    /**
     * Continues the permission request at once instead of showing an explanation first.
     */
    private static void resumeRequest(Context context, List<String> listNeverShow, RequestExecutor executor) {
        executor.execute();
    }

    private void onStoragePermissionGranted(List<String> permissions) {
        PhotoHelper.pickFromGallery(activity);
    }

    /**
     * A denial shows a message and does not ask again.
     */
    private void onStoragePermissionDenied(List<String> permissions) {
        showStoragePermissionDialog();
    }

    private void showStoragePermissionDialog() {
        new MessageDialog.Builder(activity).
                setMessage(R.string.no_storage_permission_for_upload).
                setCancelable(true).
                create().show();
    }

    @Override
    protected void initListeners() {
        commitButton.setOnClickListener(this::onCommitClicked);
        rootView.findViewById(R.id.tv_skip).setOnClickListener(this::onSkipClicked);
    }

    private void onSkipClicked(View v) {
        skipUpload();
    }

    @Override
    public boolean isActive() {
        // Lets the presenter check that the fragment is still attached before it updates views.
        return isAdded();
    }

    @Override
    public void onUploadFinished() {
        // Reports success to the launching activity and closes it.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("extra_upload_success", true);
        activity.setResult(Activity.RESULT_OK, resultIntent);
        activity.finish();
    }

    @Override
    public void showError(String error) {
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(error);
    }

    @Override
    public void setUploadEnabled(boolean enabled) {
        commitButton.setEnabled(enabled);
        // Disabling leaves the hint as it is; only enabling hides it.
        if (enabled) uploadHint.setVisibility(View.INVISIBLE);
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    private void onCommitClicked(View v) {
        onAvatarClicked();
    }

    @Override
    public void setPresenter(AvatarUploadContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4128:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // This branch takes the cropped file path from the image_path extra and checks
                    // its size before uploading.
                    imagePath = data.getStringExtra("image_path");

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, decoding fills only outWidth and outHeight and
                    // allocates no pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imagePath, options);

                    // headPicSize holds a width and a height separated by a comma. With "500,500",
                    // a 600x480 image is rejected because its height is under 500, while a 500x500
                    // image passes because both checks use >=.
                    String headPicSize = AppConfig.getInstance().headPicSize;
                    int wHeadPicSize = Integer.valueOf(headPicSize.split(",")[0]);
                    int hHeadPicSize = Integer.valueOf(headPicSize.split(",")[1]);

                    if (options.outHeight >= hHeadPicSize && options.outWidth >= wHeadPicSize) {

                        ImageLoaderFacade.getInstance().loadPlain(activity, avatarView, imagePath);
                        presenter.upload(imagePath);
                    } else {
                        UiUtils.showToastRes(R.string.crop_image_no_500);
                    }
                }
                break;
            case 4113:
                // This branch loads the picked content Uri as a full bitmap to check its size.
                // Images under the minimum only show a toast, and the rest go to cropping.
                if (data != null) {
                    Uri uri = data.getData();
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
                        String headPicSize = AppConfig.getInstance().headPicSize;
                        int wHeadPicSize = Integer.valueOf(headPicSize.split(",")[0]);
                        int hHeadPicSize = Integer.valueOf(headPicSize.split(",")[1]);
                        if (bitmap.getHeight() < hHeadPicSize || bitmap.getWidth() < wHeadPicSize) {
                            UiUtils.showToastRes(R.string.crop_image_no_500);
                        } else {
                            PhotoHelper.cropImage(activity, uri, true);
                        }
                    } catch (Exception e) {
                        // If loading the bitmap fails, the size check is skipped and the image is
                        // sent to cropping anyway.
                        e.printStackTrace();
                        PhotoHelper.cropImage(activity, uri, true);
                    }
                }
                break;
            case 4129:
                // Needs the capture file recorded by openCamera or restored from saved state, plus
                // a successful result; the file is then cropped through a file Uri.
                if (cameraFile != null && resultCode == Activity.RESULT_OK) {
                    Uri imageUri = Uri.fromFile(cameraFile);
                    if (imageUri != null) PhotoHelper.cropImage(activity, imageUri, false);
                }
                break;
        }
    }

    public void skipUpload() {
        // Skipping also reports RESULT_OK, but without the extra_upload_success flag that
        // onUploadFinished sets.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    public void onAvatarClicked() {
        showAvatarSourceDialog();
    }

    @Override
    public void showLoading() {
        // The dialog is built once and reused on later calls.
        if (progressDialog == null) progressDialog = createProgressDialog(activity);
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        // Does nothing if loading was never shown.
        if (progressDialog != null) progressDialog.dismiss();
    }

    @SuppressLint("InflateParams")
    private AlertDialog createProgressDialog(Activity activity) {
        AlertDialog progressDialog = new AlertDialog.Builder(activity, R.style.BaseAlertDialog).create();
        LayoutInflater inflater = activity.getLayoutInflater();
        progressDialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);
        progressDialog.setView(inflater.inflate(R.layout.dialog_progress, null));
        // Showing the dialog installs its content view, so findViewById below can find the icon;
        // showLoading then shows it again.
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        // Back presses and outside touches cannot close it; only hideLoading dismisses it.
        progressDialog.setCancelable(false);

        ImageView progressIcon = progressDialog.findViewById(R.id.dialog_progress_iv);
        // A linear interpolator keeps the rotation at constant speed.
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.rotate_clockwise);
        anim.setInterpolator(new LinearInterpolator());
        progressIcon.startAnimation(anim);

        return progressDialog;
    }
}
