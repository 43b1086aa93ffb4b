/*
 * Lets the user pick a profile photo from the camera or the album, crop it, check it against a
 * minimum size, and upload it with the profile fields already stored. Picking starts at the action
 * sheet. Camera shots come back through onActivityResult under REQUEST_CAMERA. Album picks go
 * through a storage permission request and checkPhotoSizeAndCrop. Images that pass the size check
 * are cropped, and the REQUEST_CROP result replaces cameraFile with the cropped file and records
 * its size in imageOptions. Submit compares imageOptions with the configured headPicSize and sends
 * cameraFile through LoginRepository, and cameraFile is kept across activity recreation through
 * the saved instance state.
 */
package com.zenlemex.login.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.orhanobut.logger.Logger;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.image.ImageLoaderFacade;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.model.UploadResult;
import com.gj.basemodule.select_photo.SelectPhotoUtils;
import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.gj.basemodule.ui.dialog.ActionSheetDialog;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.zenlemex.login.R;
import com.zenlemex.login.http.LoginRepository;
import com.zenlemex.login.model.MFConfig;
import com.gyf.immersionbar.ImmersionBar;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.util.ImageUtils;
import tv.zenlemex.core.util.UiUtils;

/**
 * Screen opened through start(). initData loads a sample picture into headImage while the user
 * places their own photo in avatarView.
 */
public class UploadAvatarActivity extends LoginBaseActivity {

    /**
     * Bundle key for the absolute path of cameraFile, so a camera result delivered to a recreated
     * instance can still find the photo.
     */
    private static final String CAMERA_FILE_KEY = "camera_file";
    private TextView submitButton;
    private CornerImageView avatarView;
    /**
     * Points to the camera output file while the camera is open, then to the cropped file after
     * REQUEST_CROP. uploadAvatar sends whatever it points to at that moment.
     */
    private File cameraFile;
    private ImageView rightImage;
    private ImageView headImage;

    public static void start(Context context) {
        Intent intent = new Intent(context, UploadAvatarActivity.class);
        context.startActivity(intent);
    }

    /**
     * Filled from the cropped image only for its outWidth and outHeight, which validateImageSize
     * reads.
     */
    private BitmapFactory.Options imageOptions;

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this).titleBar(R.id.rl_con, false).navigationBarColor(R.color.white).transparentStatusBar().init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_female_upload_activity;
    }

    @Override
    public void initViews() {
        rightImage = activity.findViewById(R.id.ivRightImage);
        submitButton = activity.findViewById(R.id.tvSubmit);
        avatarView = activity.findViewById(R.id.civAvatar);
        headImage = activity.findViewById(R.id.ivHead);

    }

    @Override
    protected void initListeners() {
        rightImage.setOnClickListener(this::onCloseClick);
        submitButton.setOnClickListener(this::onSubmitClick);
        avatarView.setOnClickListener(this::onAvatarClick);
    }

    private void onCloseClick(View view) {
        closeActivity();
    }


    private void onSubmitClick(View view) {
        // Taps that UiUtils.isRapidCall judges too close to the previous one are dropped, so a
        // double tap does not start two uploads.
        if (UiUtils.isRapidCall()) return;
        validateImageSize();
    }

    private void onAvatarClick(View view) {
        showPhotoSourceDialog();
    }

    /**
     * 验证图片大小
     */
    private void validateImageSize() {
        // headPicSize holds the minimum as "width,height". For example, "400,600" gives width 400
        // and height 600, so a 500 by 500 crop fails because 500 < 600.
        String size = AppConfig.getInstance().headPicSize;
        int width = Integer.valueOf(size.split(",")[0]);
        int height = Integer.valueOf(size.split(",")[1]);
        // imageOptions is only set once a crop result comes back, which is also when the submit
        // button, disabled until then, is enabled.
        if (imageOptions.outHeight < height || imageOptions.outWidth < width) {
            UiUtils.showToastRes(R.string.crop_image_no_500);
            return;
        }
        uploadAvatar();
    }


    /**
     * 提交头像及当前用户资料
     */
    public void uploadAvatar() {
        // The loading view stays up until one of the observer callbacks below calls hideLoading.
        showLoading();
        String nickName = UserInfoConfig.getInstance().nickname;
        String signature = UserInfoConfig.getInstance().signature;
        String sex = UserInfoConfig.getInstance().sex + "";
        String birthday = UserInfoConfig.getInstance().birthday;
        // The nickname, sex, signature and birthday are sent unchanged from UserInfoConfig, so the
        // avatar file is the only new data. The subscription is disposed at ON_DESTROY, so no
        // callback is delivered after the screen is destroyed.
        LoginRepository.getInstance()
                .modifyUserInfo(nickName, Integer.parseInt(sex), signature, birthday, cameraFile)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(UploadAvatarActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<UploadResult>() {
                    @Override
                    public void onNext(UploadResult result) {
                        // Success only hides the loading view and leaves the screen open.
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // hideLoading runs on every error as well as on success. Code 100 is the only
                        // error that also marks headPicStatus as 1 and closes this screen.
                        hideLoading();
                        if (throwable instanceof NetworkException) {
                            if (((NetworkException) throwable).getCode() == 100) {
                                UserInfoConfig.getInstance().headPicStatus = 1;
                                closeActivity();
                            }
                        }
                    }
                });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-null file is saved. With no file the key is absent, and restore then leaves
        // cameraFile as it is.
        if (cameraFile != null) {
            outState.putString(CAMERA_FILE_KEY, cameraFile.getAbsolutePath());
        }
    }


    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String cameraPath = savedInstanceState.getString(CAMERA_FILE_KEY);
        // getString returns null when the key was never saved, so in that case the current
        // cameraFile is kept.
        if (cameraPath != null) {
            Logger.d("从内存中恢复的拍照路径");
            cameraFile = new File(cameraPath);
        }

    }


    private void showPhotoSourceDialog() {
        new ActionSheetDialog(activity).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem(getString(R.string.system_camera), ActionSheetDialog.SheetItemColor.BLACK, this::openCamera)
                .addSheetItem(getString(R.string.system_gallery_select), ActionSheetDialog.SheetItemColor.BLACK, this::onGallerySelected).show();
    }


    private void openCamera(int position) {
        // takePhoto reports the file it created through onPhotoFileCreated. It must be stored
        // here, because the REQUEST_CAMERA branch of onActivityResult crops this file.
        SelectPhotoUtils.takePhoto(this, new SelectPhotoUtils.PhotoSelectCallback(this) {
            @Override
            public void onPhotoFileCreated(File photoFile) {
                cameraFile = photoFile;
            }
        }, 0);
    }

    /**
     * Handles the gallery item. It asks for permission first and only then opens the album.
     */
    private void onGallerySelected(int position) {
        requestStoragePermission();
    }


    /**
     * 显示获取储存权限被拒后的弹窗
     */
    private void showNoStoragePermissionDialog() {
        new CommonDialog.DialogBuilder(activity).setMessage(R.string.no_storage_permission_for_upload).setCancelable(true).build().show();
    }

    private void requestStoragePermission() {
        // A grant opens the album and a denial shows the explanation dialog. The rationale step
        // continues the request straight away without asking the user.
        AndPermission.with(this).runtime().permission(Permission.Group.STORAGE).onGranted(this::onPermissionGranted).onDenied(this::onPermissionDenied).rationale(UploadAvatarActivity::continueRationale).start();
    }

    private void onPermissionGranted(List permissions) {
        SelectPhotoUtils.openAlbum(activity, this::onImageSelected);
    }


    private void onImageSelected(ArrayList<AlbumFile> albumFiles) {
        // Only the first selected file is used; a null or empty selection does nothing.
        if (albumFiles != null && albumFiles.size() > 0) {
            String imgPath = albumFiles.get(0).getPath();
            checkPhotoSizeAndCrop(imgPath);
        }
    }


    private void onPermissionDenied(List permissions) {
        showNoStoragePermissionDialog();
    }

    private static void continueRationale(Context context, List permissions, RequestExecutor executor) {
        // Resumes the permission request at once, so no rationale is shown to the user.
        executor.execute();
    }


    /**
     * 检验图片大小,并进行裁切
     */
    private void checkPhotoSizeAndCrop(String imagePath) {
        try {
            // If the file cannot be decoded, decodeFile returns null and getHeight throws, which
            // sends the path to the catch block. A headPicSize that does not split into two
            // numbers also ends up there.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            String size = AppConfig.getInstance().headPicSize;
            int width = Integer.valueOf(size.split(",")[0]);
            int height = Integer.valueOf(size.split(",")[1]);
            // Either side below its minimum rejects the image. For example, with a minimum of 400
            // by 600, an 800 by 599 photo is rejected on height.
            if (bitmap.getHeight() < height || bitmap.getWidth() < width) {
                UiUtils.showToastRes(R.string.crop_image_no_500);
            } else {
                SelectPhotoUtils.cropPath(activity, imagePath, true);
            }

        } catch (Exception e) {
            // When the size check could not run, the image is still cropped if ImageUtils
            // recognises the path as an image. The size is then checked again at submit through
            // imageOptions.
            if (ImageUtils.isImageFile(imagePath)) {
                SelectPhotoUtils.cropPath(activity, imagePath, true);
            } else {
                UiUtils.showToastRes(R.string.invalid_image);
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The config response supplies femaleSample, which is loaded into headImage as the sample
        // picture. The subscription ends at ON_DESTROY.
        LoginRepository.getInstance().getConfig().as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider
                .from(UploadAvatarActivity.this, Lifecycle.Event.ON_DESTROY))).subscribe(new ErrorHandlingObserver<MFConfig>() {

            @Override
            public void onNext(MFConfig mfConfig) {
                // Check mode only changes the placeholder and error drawables; the same
                // femaleSample is loaded either way.
                if (AppConfig.getInstance().isCheckMode()) {
                    ImageLoaderFacade.getInstance().loadWithResourceIds(activity, headImage, mfConfig.femaleSample, R.drawable.img_upload_photo_sh, R.drawable.img_upload_photo_sh);
                } else {
                    ImageLoaderFacade.getInstance().loadWithResourceIds(activity, headImage, mfConfig.femaleSample, R.drawable.img_upload_photo, R.drawable.img_upload_photo);
                }
            }
        });
    }


    private void closeActivity() {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri;
        switch (requestCode) {
            // 拍照返回，进入裁剪
            case SelectPhotoUtils.REQUEST_CAMERA:
                // Cropping needs the file the camera wrote to. Nothing happens without a stored
                // file or when the capture did not return RESULT_OK.
                if (cameraFile != null) {
                    if (resultCode == RESULT_OK) {
                        uri = Uri.fromFile(cameraFile);
                        if (uri != null) {
                            SelectPhotoUtils.cropUri(activity, uri, true);
                        }
                    }
                }
                break;
            // 裁剪返回
            case SelectPhotoUtils.REQUEST_CROP:
                if (resultCode == RESULT_OK && data != null) {
                    // The crop screen returns the cropped file's path under the "image_path"
                    // extra.
                    String path = data.getStringExtra("image_path");
                    ImageLoaderFacade.getInstance().loadPlain(activity, avatarView, path);
                    // decodeFile fills outWidth and outHeight in imageOptions. Only those values
                    // are read later, by validateImageSize.
                    imageOptions = new BitmapFactory.Options();
                    BitmapFactory.decodeFile(path, imageOptions);
                    avatarView.setBorderColor(0xffa9abaf);
                    submitButton.setEnabled(true);
                    // The cropped file replaces the original, so the upload sends exactly the
                    // image shown in avatarView.
                    cameraFile = new File(path);
                }
                break;
            // 相册返回
            case SelectPhotoUtils.REQUEST_GALLERY:
                if (data != null) {
                    uri = data.getData();
                    //由于选择的图片有可能太小，所以在这里进行长宽的判断
                    try {
                        // getBitmap reads the whole image through the content resolver. If it
                        // throws IOException, the size check is skipped and the image is cropped
                        // anyway, leaving the final check to submit.
                        Bitmap image = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
                        String size = AppConfig.getInstance().headPicSize;

                        int width = Integer.valueOf(size.split(",")[0]);
                        int height = Integer.valueOf(size.split(",")[1]);
                        // A null image counts as too small, so an image that cannot be read does
                        // not reach the crop from this branch.
                        if (image == null || image.getHeight() < height || image.getWidth() < width) {
                            UiUtils.showToastRes(R.string.crop_image_no_500);
                        } else {
                            SelectPhotoUtils.cropUri(activity, uri, true);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        SelectPhotoUtils.cropUri(activity, uri, true);
                    }
                }
                break;
            default:
                break;
        }
    }
}
