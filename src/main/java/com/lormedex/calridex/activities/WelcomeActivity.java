/*
 * Base welcome screen that shows a splash image, optionally an ad with a skip button, and then
 * hands control to subclasses. onCreate closes a relaunched instance early and otherwise calls
 * prepareData. initPreferences finds the views and picks a local asset image or the remote launch
 * picture. It then posts a delayed call to showPendingNotices and runs loadContent. Tapping skip,
 * the delay expiring, or tapping the ad before local config has loaded all lead to
 * showPendingNotices. Tapping the ad after the config has loaded calls openAdTarget.
 */
package com.lormedex.calridex.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.lormedex.user.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.image.ImageLoaderFacade;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.utils.PackageUtils;

import tv.zenlemex.core.log.LogUtils;

import java.io.InputStream;

/**
 * 欢迎页
 */
public abstract class WelcomeActivity extends BaseMFragmentActivity {

    /**日志标记*/
    protected static String TAG5 = "WelcomeActivity";
    protected boolean started;
    /**跳过按钮*/
    private TextView skipButton;
    /** 广告图片 */
    protected ImageView adImage;

    /** 用于显示app名字 */
    protected TextView titleText;

    protected ImageView logoImage;

    /**自动跳转前的延迟秒数*/
    public int delaySeconds = 2;

    public long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch that only brings an existing task to the front ends here, before prepareData
        // runs, so a second welcome screen does not stay open.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        prepareData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public void initViews() {
    }

    @Override
    protected void initPreferences() {
        skipButton = (TextView) findViewById(R.id.tv_skip);
        adImage = (ImageView) findViewById(R.id.iv_welcome_ad);
        titleText = (TextView) findViewById(R.id.welcome_title);
        logoImage = (ImageView) findViewById(R.id.welcome_logo);

        // The app name is shown only in legacy mode; otherwise the title keeps its layout text.
        if (PackageUtils.isEnabledLegacy()) {
            titleText.setText(R.string.app_name);
        }
        LogUtils.debug(TAG5, "onCreate initMembers 333 ----------- : " + (System.currentTimeMillis() - startTime));

        boolean msgRemind;
        // If the local asset shows, the skip button is hidden. Otherwise the remote picture loads,
        // and skip is shown only when its URL is non-empty; for example, an empty URL gives
        // msgRemind false.
        if (shouldShowMsgRemind()) {
            String launchPic = AppConfig.getInstance().androidLaunghPic;
            msgRemind = !TextUtils.isEmpty(launchPic);
            // Placeholder and error resources are passed as 0.
            ImageLoaderFacade.getInstance().loadWithPlaceholderAndError(this, adImage, launchPic, 0, 0);
        } else {
            msgRemind = false;
        }
        LogUtils.debug(TAG5, "onCreate initMembers 444 ----------- : " + (System.currentTimeMillis() - startTime));

        /**显示跳过按钮,如果广告url为空,那么不显示*/
        showSkipButton(msgRemind);
        // loadContent runs after the timer is posted, so the delay counts from here and not from
        // when content finishes.
        loadContent();
    }

    /**
     * Called from onCreate unless the activity was finished because it was brought to front.
     */
    protected abstract void prepareData();

    /**本地欢迎图可用时显示它并返回false,否则返回true*/
    protected boolean shouldShowMsgRemind() {
        // Starts true so that any failure falls back to the remote launch picture.
        boolean msgRemind = true;
        // try-with-resources closes the asset stream. A missing or unreadable welcome_bg.png lands
        // in the empty catch and leaves the result true.
        try (InputStream welcomeIn = getAssets().open("welcome_bg.png")) {
            Bitmap welcomeBmp = BitmapFactory.decodeStream(welcomeIn);
            // adImage must already be bound, so this may only run after the findViewById calls in
            // initPreferences.
            adImage.setImageBitmap(welcomeBmp);
            msgRemind = false;
        } catch (Exception e) {
        }
        return msgRemind;
    }

    @Override
    protected void initListeners() {
        // Skip moves on at once instead of waiting for the delayed call.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPendingNotices();
            }
        });
        adImage.setOnClickListener(this::onAdClicked);
    }

    private void onAdClicked(View v) {
        Logger.d("jumpType:" + AppConfig.getInstance().adPicJumpType + ",addr: " + AppConfig.getInstance().adPicJumpAddr);
        int jumpType = AppConfig.getInstance().adPicJumpType;
        /**跳转类型为0时不跳转*/
        if (jumpType == 0) {
            return;
        }
        // Before local config has loaded, an ad tap acts like skip rather than opening the target.
        if (!AppLocalConfig.getInstance().configLoaded) {
            showPendingNotices();
            return;
        }
        openAdTarget(jumpType);
    }

    private void showSkipButton(boolean show) {
        skipButton.setVisibility(show ? View.VISIBLE : View.GONE);
        // handler comes from the base class. With delaySeconds 2 the call fires after 2000 ms, and
        // it is posted whether or not the button is visible.
        handler.postDelayed(() -> getNoticeProxy(), delaySeconds * 1000);
    }

    private void getNoticeProxy() {
        showPendingNotices();
    }

    /**
     * Called last in initPreferences.
     */
    protected abstract void loadContent();

    /**
     * 打开广告跳转的页面
     */
    protected abstract void openAdTarget(int adJumpType);

    /**
     * Reached from the skip button, the delay timer and early ad taps.
     */
    protected abstract void showPendingNotices();
}
