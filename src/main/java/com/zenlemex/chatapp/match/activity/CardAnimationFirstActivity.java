/*
 * First match guide screen. After the views are bound it decodes an SVGA asset and plays it once.
 * When the animation finishes and the saved Guide flag is still false outside check mode, it opens
 * the second guide, saves the flag and stays open. Otherwise it posts the guide-over events and
 * finishes. It is registered on EventBus from onCreate until onDestroy, so an
 * OnMatchGuideOverEvent posted from the second guide closes it on the main thread.
 */
package com.zenlemex.chatapp.match.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.BaseEvent;
import com.zenlemex.chatapp.event.OnMatchGuideOverEvent;
import com.llanyu.yll.R;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.jetbrains.annotations.NotNull;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 匹配页第一个引导页，播放svga动画
 */
public class CardAnimationFirstActivity extends BaseMFragmentActivity {



    private SVGAImageView guideView;


    /**
     * The switch into the guide plays with no transition animation.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CardAnimationFirstActivity.class));
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public void initViews() {
        guideView = activity.findViewById(R.id.svgaGuide);
        // Posting defers decoding until the view's queue runs it, after initViews has returned.
        guideView.post(this::playGuideAnimation);
    }


    private void playGuideAnimation() {
        SVGAParser svgaParser = new SVGAParser(activity);
        svgaParser.decodeFromAssets("card_animation.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                // Decoding completes through a callback, so this guard skips playback if the view
                // reference is gone.
                if (guideView == null) return;
                SVGADrawable drawable = new SVGADrawable(videoItem);
                guideView.setImageDrawable(drawable);
                guideView.setLoops(1);
                guideView.startAnimation();
                guideView.setCallback(new SVGACallback() {
                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onFinished() {



                        // The flag is read and then written under the same preference file and
                        // key. Once true is saved, later finishes take the else branch and do not
                        // open the second guide again.
                        if (!activity.getSharedPreferences(this.getClass().getSimpleName(), MODE_PRIVATE).getBoolean("Guide", false) && !AppConfig.getInstance().isCheckMode()) {
                            CardAnimationSecondActivity.start(activity);

                            activity.getSharedPreferences(this.getClass().getSimpleName(), MODE_PRIVATE).edit().putBoolean("Guide", true).apply();
                        } else {
                            if (EventBus.getDefault().isRegistered(this)) {
                                EventBus.getDefault().unregister(this);
                            }
                            // BaseEvent and then OnMatchGuideOverEvent are posted before
                            // finishing, in that order.
                            EventBus.getDefault().post(new BaseEvent());
                            EventBus.getDefault().post(new OnMatchGuideOverEvent());
                            finish();
                        }
                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onStep(int frame, double percentage) {

                    }
                });

            }

            @Override
            public void onError() {
                // If decoding fails the screen closes without posting any guide-over events.
                finish();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OnMatchGuideOverEvent event) {
        // Skips the call if the activity is already closing, for example after its own onFinished
        // path.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Every close, including the one triggered by the event, fades out instead of using the
        // default exit.
        overridePendingTransition(0, R.anim.a_fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters so EventBus no longer holds this activity once it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Back is ignored, so the guide can only end through its own flow.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_second_animation;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {

    }
}
