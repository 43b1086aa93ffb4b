/*
 * Shows a private chat message as one styled line and animates it across the screen. setSecretBean
 * builds the text from level and user-type icons, a clickable nickname and the content, then makes
 * the view visible. After a 20 ms timer on the main thread it calls playAnimation. playAnimation
 * slides the text in from the left, holds it, then slides it out to the right while fading, and
 * hides the view at the end. mAnimatorSet records the current run so that a replaced run cannot
 * hide the view.
 */
package com.zenlemex.chatapp.live.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.gj.basemodule.danmu.DanmuActionListener;
import com.gj.basemodule.ui.NickNameClickSpan;
import com.gj.basemodule.utils.ResUtils;
import com.gj.basemodule.utils.Utils;
import com.zenlemex.chatapp.live.model.ChatMessageBean;
import com.llanyu.yll.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.ViewScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import tv.zenlemex.core.util.UiUtils;

public class SecretWordView extends androidx.appcompat.widget.AppCompatTextView {
    /**
     * The run currently in charge of the view; onAnimationEnd ignores any other set.
     */
    private AnimatorSet mAnimatorSet;

    public SecretWordView(Context context) {
        super(context);
    }

    public SecretWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SecretWordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSecretBean(ChatMessageBean msg, DanmuActionListener danmuActionListener) {
        // Without a mid or content nothing changes, including the view's visibility.
        if (msg == null || TextUtils.isEmpty(msg.getMid()) || TextUtils.isEmpty(msg.getContent()))
            return;
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The level icon is optional, while the user-type icon is always looked up with type "2".
        if (!TextUtils.isEmpty(msg.getLevel())) {
            ssb.append(Utils.getImageToSpannableString(ResUtils.getImageRes("user_anchor_", msg.getLevel()), UiUtils.dip2px(20)));
        }
        ssb.append(" ").append(Utils.getImageToSpannableString(ResUtils.getImageRes("usertype_", "2"), UiUtils.dip2px(21)));
        // The nickname is clickable and reports taps through danmuActionListener.
        ssb.append(" ").append(buildSpannable(msg.getNickname(), "2", msg.getMid(), Color.parseColor("#6541FF"), danmuActionListener));
        ssb.append(getContext().getResources().getString(R.string.secretly_say_to_you)).append(msg.getContent());
        setText(ssb);
        // 使ClickableSpan有效
        setMovementMethod(LinkMovementMethod.getInstance());
        // 不设置的话背景色变灰色
        setHighlightColor(0);
        setVisibility(View.VISIBLE);
        // The timer is bound to the view's attach scope, so it is disposed if the view detaches
        // first. An error also starts the animation, so the message still plays.
        Observable.timer(20, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(ViewScopeProvider.from(SecretWordView.this)))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) throws Exception {
                        SecretWordView.this.playAnimation();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        SecretWordView.this.playAnimation();
                    }
                });
    }

    public void playAnimation() {
        setAlpha(0);
        // 23 keyframes over 7260 ms give 22 steps of 330 ms each. The view reaches 0 at 990 ms and
        // holds there until 5940 ms (keyframe 18). It then moves right 48 dp per step and reaches
        // 192 dp at 7260 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX",
                dpToPx(-111f), dpToPx(-74f), dpToPx(-37f), 0,
                        0, 0, 0, 0,
                        0, 0, 0, 0,
                        0, 0, 0, 0,
                        0, 0, 0, dpToPx(48f),
                        dpToPx(96f), dpToPx(144f), dpToPx(192f));
        // fadeIn spans the slide-in from 0 to 990 ms. fadeOut starts at 5940 ms and lasts 1320 ms,
        // so it ends with the slide at 7260 ms.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(this, "alpha", 0, 1f);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this, "alpha", 1f, 0);

        animator.setDuration(7260);   //综合耗时
        fadeIn.setDuration(990);
        fadeOut.setDuration(1320);
        fadeOut.setStartDelay(5940);

        AnimatorSet animatorSet = new AnimatorSet();
        // The new set is recorded before the old one is cancelled. Cancelling fires the old
        // listener's onAnimationEnd, and the identity check there then returns early instead of
        // hiding the view the new run is about to show.
        AnimatorSet previousSet = mAnimatorSet;
        mAnimatorSet = animatorSet;
        if (previousSet != null) {
            previousSet.cancel();
        }
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animation != mAnimatorSet) {
                    return;
                }
                // Puts translationX back to 0 at once, and leaves the view transparent and gone
                // until the next setSecretBean.
                ObjectAnimator animator = ObjectAnimator.ofFloat(SecretWordView.this, "translationX",
                        192, 0);
                animator.setDuration(0).start();
                setAlpha(0);
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.play(animator).with(fadeIn).with(fadeOut);
        animatorSet.start();
    }

    private int dpToPx(float dp) {
        return com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(dp);
    }

    /**
     * The span covers the whole nickname, so a tap anywhere on it triggers NickNameClickSpan.
     */
    private SpannableString buildSpannable(String text, String usetType, String mid, int nickNameColor, DanmuActionListener danmuActionListener) {
        SpannableString spanStr = new SpannableString(text);
        spanStr.setSpan(new NickNameClickSpan(danmuActionListener, text, usetType, mid, nickNameColor), 0, spanStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }
}
