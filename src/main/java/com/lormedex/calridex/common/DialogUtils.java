/*
 * Shows and tracks one shared loading dialog and offers small Activity and input helpers.
 * showLoading first dismisses any dialog still showing, builds a new one through
 * createProgressDialog, then attaches a dismiss listener to it. That listener clears the static
 * field and the caller's CompositeDisposable only when the dismissed dialog is still the current
 * one. Both dialog builders show the dialog only when the Activity is neither finishing nor
 * destroyed. The remaining methods copy a raw resource into the app's file directory, filter
 * EditText input, check phone and password text, and set or clear FLAG_SECURE.
 */
package com.lormedex.calridex.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.RawRes;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.gj.basemodule.R;
import com.gj.basemodule.utils.FileUtils;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

public class DialogUtils {

    /**
     * Public and mutable: showLoading sets it and the dismiss listener nulls it; other code may
     * dismiss it directly, which still runs that listener.
     */
    public static AlertDialog loadingDialog;
    private static final String LOG_TAG = "Utils2";

    /**
     * 显示转圈等待
     *
     * @param activity 在什么activity上显示
     * @param callback 等待框关闭时调用其 clear(); 被新的等待框替换时不调用
     */
    public static void showLoading(Activity activity, io.reactivex.disposables.CompositeDisposable callback) {
        // Dismiss before reassigning, so the old dialog does not stay on screen once the field
        // stops pointing at it.
        dismissLoading();
        loadingDialog = createProgressDialog(activity);
        // Must come after the assignment, since setDismissCallback attaches the listener to the
        // field; if the Activity was gone the dialog was never shown, but the field still holds
        // it.
        setDismissCallback(callback);
    }

    public static void dismissLoading() {
        // Does nothing when there is no dialog or it is already hidden; the field itself is
        // cleared only by the dismiss listener.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * 为等待框绑定dismiss事件处理
     */
    private static void setDismissCallback(final io.reactivex.disposables.CompositeDisposable callback) {
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Identity check: a dialog that a newer one has replaced must not null the field
                // or clear the newer call's disposables.
                if (loadingDialog == dialog) {
                    loadingDialog = null;
                    if (callback != null) {
                        // clear() disposes the held subscriptions, so the work tied to the loading
                        // state stops when the dialog closes, including when the back key cancels
                        // it.
                        callback.clear();
                    }
                }
            }
        });
    }

    /**
     * 创建进度loading对话框
     */
    @SuppressLint("InflateParams")
    public static AlertDialog createProgressDialog(Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.BaseAlertDialog).create();
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        // The transparent window background leaves only the inflated progress layout visible.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);
        dialog.setView(layoutInflater.inflate(R.layout.dialog_progress, null));
        // Showing a dialog whose Activity is finishing or destroyed can fail with a bad window
        // token, so in that case the dialog is built but not shown.
        boolean isActivityDone = isActivityGone(activity);
        if (!isActivityDone) {
            dialog.show();
            // Taps outside do not close it, but the back key does, which then runs any dismiss
            // listener.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
        }
        // 加载中的动画显示
        ImageView loadingIv = (ImageView) dialog.findViewById(R.id.dialog_progress_iv);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.rotate_clockwise);
        // A linear interpolator keeps the rotation speed constant, so each repeat of the animation
        // joins smoothly.
        animation.setInterpolator(new LinearInterpolator());

        // 检测loadingIv 是否为空
        if (loadingIv != null) {
            loadingIv.startAnimation(animation);
        } else {
            Logger.info(LOG_TAG, "加载中的布局为空  --> ", true);
        }
        return dialog;
    }

    /**
     * 创建白色进度框样式loading对话框
     */
    @SuppressLint("InflateParams")
    public static AlertDialog createWhiteLoadingDialog(Activity activity) {
        // Same steps as createProgressDialog; only the spinner image differs.
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.BaseAlertDialog).create();
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);
        dialog.setView(layoutInflater.inflate(R.layout.dialog_progress, null));
        boolean isActivityDone = isActivityGone(activity);
        if (!isActivityDone) {
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
        }
        // 加载中的动画显示
        ImageView loadingIv = (ImageView) dialog.findViewById(R.id.dialog_progress_iv);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.rotate_clockwise);
        animation.setInterpolator(new LinearInterpolator());

        // 检测loadingIv 是否为空
        if (loadingIv != null) {
            // The white image replaces the layout's own image before the animation starts.
            loadingIv.setImageResource(R.drawable.loading_white);
            loadingIv.startAnimation(animation);
        } else {
            Logger.info(LOG_TAG, "加载中的布局为空  --> ", true);
        }
        return dialog;
    }


    /**
     * 返回 raw 资源在本地 file 目录下的路径, 文件不存在时先复制过去
     */
    public static String getOrCopyRawFile(@RawRes int rawRes, String targetName) {
        // The path is returned even when the copy fails, so callers must check that the file
        // exists before reading it.
        String targetPath = FileUtils.getRootPath(UiUtils.getContext()) + "/file/" + targetName;
        // An existing file is never overwritten, so a changed raw resource is not picked up while
        // the old copy remains.
        if (!FileUtils.isFileExists(targetPath)) {
            try {
                FileUtils.writeFile(FileUtils.getRootPath(UiUtils.getContext()) + "/file/",
                        FileUtils.getFileName(targetPath), UiUtils.getContext().getResources().openRawResource(rawRes));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return targetPath;
    }


    /**
     * 检测activity 是否终结(针对dialog-show)
     */
    private static boolean isActivityGone(Activity activity) {
        if (activity.isFinishing()) {
            return true;
        }
        // isDestroyed exists only from API 17, so the SDK check guards the call on older devices.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && activity.isDestroyed()) {
            return true;
        }
        return false;
    }

    /**
     * setFilters replaces any filters already on the EditText with this single one.
     */
    public static void limitInputLength(EditText editText, final int maxLength){
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // An empty result drops the typed text and null keeps it. A single space or
                // newline is refused, as is any insertion that would push the length past
                // maxLength: with 10 characters, maxLength 11 and a 2-character paste, 2 + 10 - 0
                // = 12 > 11, so the paste is dropped whole rather than cut. end > 0 lets deletions
                // through.
                if (source.equals(" ") || source.toString().contentEquals("\n")
                        || end > 0 && end - start + dest.length() - (dend - dstart) > maxLength) {
                    return "";
                }
                return null;
            }
        }});
    }

    public  static  boolean  isPhoneNumber(String phoneNumber){
        // matches() needs the whole string to be exactly 11 digits, so spaces, a plus sign or a
        // country code fail; a null argument throws.
        String regex = "[0-9]{11}";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(phoneNumber);
        return m.matches();
    }

    public  static  boolean isValidPassword(String password){
        // Null, empty, and any length outside 8 to 18 characters are rejected before any pattern
        // is tried.
        if (TextUtils.isEmpty(password) || password.length() < 8 || password.length() > 18){
            return false;
        }else{
            // Matched with matches(), this succeeds only when the text has no digit at all, so a
            // password without any digit is rejected.
            String pattern = "[^0-9]*$";
            Matcher matcher = Pattern.compile(pattern).matcher(password);
            if(matcher.matches()){
                return  false;
            }else {
                String pattern1 = "";
                Matcher matcher1 = Pattern.compile(pattern1).matcher(password);
                return !matcher1.matches();
            }
        }
    }

    /**
     * 页面禁止截屏
     */
    public static void forbidScreenshots(@NonNull Activity activity) {
        // The flag stays on the window until allowScreenshots clears it; it also hides the content
        // in the recent-apps preview.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * 页面允许截屏
     */
    public static void allowScreenshots(@NonNull Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

}
