/*
 * Plays a timed swipe-up tutorial over the activity, then closes itself. onCreate binds the hand,
 * hint, next and container views from the layout. show() starts two animation chains that run side
 * by side: one moves the hand and hint text, the other slides the next panel. When the panel chain
 * stops it dismisses the dialog, and a tap on the hint container cancels both chains and dismisses
 * at once.
 */
package com.zenlemex.chatapp.live.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.llanyu.yll.R;
import com.yanzhenjie.album.util.DisplayUtils;

import com.gj.basemodule.ui.dialog.BaseDialog;

public class GuidePlayingDialog extends BaseDialog {
    /**
     * Kept for DisplayUtils.reMeasure, which runs before the screen height is read for the
     * animation distances.
     */
    private Activity activity;
    private View hintContainer;
    private View handView;
    private View upDownHintView;
    private View nextView;

    public GuidePlayingDialog(@NonNull Activity activity) {
        super(activity, R.style.notitleDialog);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_guide_playing_layout_up);
        hintContainer = findViewById(R.id.rl_hint_container);
        handView = findViewById(R.id.ivHand);
        upDownHintView = findViewById(R.id.tv_up_down_hint);
        nextView = findViewById(R.id.rl_next);
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show() because Dialog.show() calls onCreate on first show. The animated
        // views are looked up there and are null before it.
        startGuideAnimation();
    }

    private void startGuideAnimation() {
        DisplayUtils.reMeasure(activity);
        // The swipe distance is a quarter of the screen height. On a 1920 px tall screen dx = 480,
        // so the hand rises 480 px and the panel slides between 1920 and 1440.
        int dx = (int) (DisplayUtils.screenHeight * 0.25);

        // Five cycles: rise by dx at full opacity for 1000 ms, then fade out for 500 ms after a
        // 500 ms pause. Each cycle restarts from translationY 0 and lasts about 2000 ms.
        final ViewAnimator handSequence = ViewAnimator.animate(handView, upDownHintView)
                .alpha(1, 1).translationY(0, -dx).duration(1000).thenAnimate(handView, upDownHintView)
                .alpha(1, 0).duration(500).startDelay(500).thenAnimate(handView, upDownHintView)
                .alpha(1, 1).translationY(0, -dx).duration(1000).thenAnimate(handView, upDownHintView)
                .alpha(1, 0).duration(500).startDelay(500).thenAnimate(handView, upDownHintView)
                .alpha(1, 1).translationY(0, -dx).duration(1000).thenAnimate(handView, upDownHintView)
                .alpha(1, 0).duration(500).startDelay(500).thenAnimate(handView, upDownHintView)
                .alpha(1, 1).translationY(0, -dx).duration(1000).thenAnimate(handView, upDownHintView)
                .alpha(1, 0).duration(500).startDelay(500).thenAnimate(handView, upDownHintView)
                .alpha(1, 1).translationY(0, -dx).duration(1000).thenAnimate(handView, upDownHintView)
                .alpha(1, 0).duration(500).start();

        // Five cycles: slide up from the screen bottom by dx in 1000 ms, hold 800 ms, drop back in
        // 200 ms. Each cycle also lasts about 2000 ms, so the panel moves in step with the hand.
        final ViewAnimator nextSequence = ViewAnimator.animate(nextView)
                .translationY(DisplayUtils.screenHeight, DisplayUtils.screenHeight - dx).duration(1000).thenAnimate(nextView)
                .translationY(DisplayUtils.screenHeight - dx, DisplayUtils.screenHeight).duration(200).startDelay(800).thenAnimate(nextView)
                .translationY(DisplayUtils.screenHeight, DisplayUtils.screenHeight - dx).duration(1000).thenAnimate(nextView)
                .translationY(DisplayUtils.screenHeight - dx, DisplayUtils.screenHeight).duration(200).startDelay(800).thenAnimate(nextView)
                .translationY(DisplayUtils.screenHeight, DisplayUtils.screenHeight - dx).duration(1000).thenAnimate(nextView)
                .translationY(DisplayUtils.screenHeight - dx, DisplayUtils.screenHeight).duration(200).startDelay(800).thenAnimate(nextView)
                .translationY(DisplayUtils.screenHeight, DisplayUtils.screenHeight - dx).duration(1000).thenAnimate(nextView)
                .translationY(DisplayUtils.screenHeight - dx, DisplayUtils.screenHeight).duration(200).startDelay(800).thenAnimate(nextView)
                .translationY(DisplayUtils.screenHeight, DisplayUtils.screenHeight - dx).duration(1000).thenAnimate(nextView)
                .translationY(DisplayUtils.screenHeight - dx, DisplayUtils.screenHeight).duration(200).onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        // The end of the panel chain closes the guide without any user action.
                        dismiss();
                    }
                }).start();

        hintContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels both chains so neither keeps running once the user skips the guide.
                handSequence.cancel();
                nextSequence.cancel();
                dismiss();
            }
        });
    }
}
