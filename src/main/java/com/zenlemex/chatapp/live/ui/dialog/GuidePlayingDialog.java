package com.zenlemex.chatapp.live.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.b.a.a.b_2;
import com.b.a.a.e;
import com.llanyu.yll.R;
import com.yanzhenjie.album.util.DisplayUtils;

import com.gj.basemodule.ui.dialog.BaseDialog;

public class GuidePlayingDialog extends BaseDialog {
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
        startGuideAnimation();
    }

    /**
     * Plays five swipe-up cycles, each moving the hand and hint up by a quarter of the screen
     * height, e.g. 2000px height gives dx 500.
     */
    private void startGuideAnimation() {
        // Screen height is remeasured first so dx and the offsets match the current display.
        DisplayUtils.reMeasure(activity);
        int dx = (int) (DisplayUtils.screenHeight * 0.25);

        final e handSequence = e.a(handView, upDownHintView)
                .d(1, 1).b(0, -dx).a(1000).b(handView, upDownHintView)
                .d(1, 0).a(500).b(500).b(handView, upDownHintView)
                .d(1, 1).b(0, -dx).a(1000).b(handView, upDownHintView)
                .d(1, 0).a(500).b(500).b(handView, upDownHintView)
                .d(1, 1).b(0, -dx).a(1000).b(handView, upDownHintView)
                .d(1, 0).a(500).b(500).b(handView, upDownHintView)
                .d(1, 1).b(0, -dx).a(1000).b(handView, upDownHintView)
                .d(1, 0).a(500).b(500).b(handView, upDownHintView)
                .d(1, 1).b(0, -dx).a(1000).b(handView, upDownHintView)
                .d(1, 0).a(500).g();

        // The next-item preview slides in from the bottom edge by dx and back, in step with the
        // hand; when the last cycle stops the dialog dismisses itself.
        final e nextSequence = e.a(nextView)
                .b(DisplayUtils.screenHeight, DisplayUtils.screenHeight - dx).a(1000).b(nextView)
                .b(DisplayUtils.screenHeight - dx, DisplayUtils.screenHeight).a(200).b(800).b(nextView)
                .b(DisplayUtils.screenHeight, DisplayUtils.screenHeight - dx).a(1000).b(nextView)
                .b(DisplayUtils.screenHeight - dx, DisplayUtils.screenHeight).a(200).b(800).b(nextView)
                .b(DisplayUtils.screenHeight, DisplayUtils.screenHeight - dx).a(1000).b(nextView)
                .b(DisplayUtils.screenHeight - dx, DisplayUtils.screenHeight).a(200).b(800).b(nextView)
                .b(DisplayUtils.screenHeight, DisplayUtils.screenHeight - dx).a(1000).b(nextView)
                .b(DisplayUtils.screenHeight - dx, DisplayUtils.screenHeight).a(200).b(800).b(nextView)
                .b(DisplayUtils.screenHeight, DisplayUtils.screenHeight - dx).a(1000).b(nextView)
                .b(DisplayUtils.screenHeight - dx, DisplayUtils.screenHeight).a(200).a(new b_2.b_3() {
                    @Override
                    public void onStop() {
                        dismiss();
                    }
                }).g();

        // Tapping stops both sequences before dismissing so the stop callback does not act on the
        // closed dialog.
        hintContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handSequence.c();
                nextSequence.c();
                dismiss();
            }
        });
    }
}
