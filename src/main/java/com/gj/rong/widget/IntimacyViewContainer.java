/*
 * Shows floating "+score" labels: addScore queues a string, and a Handler loop takes one queued
 * score every 500 ms and shows it in an IntimacyPurpleView that rises from the bottom of this
 * layout and fades out at the top. Finished labels are removed and pooled for reuse. isAnimating
 * records whether the loop is running, so only the first addScore of a burst starts it, and the
 * loop stops itself when the queue is empty.
 */
package com.gj.rong.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class IntimacyViewContainer extends RelativeLayout {
    /**
     * Set when a MSG_SHOW_NEXT loop starts, cleared when the loop finds the queue empty or on
     * reset.
     */
    private boolean isAnimating = false;

    /**
     * The message queue to be processed
     */
    private BlockingQueue<String> pendingScores = new LinkedBlockingQueue<>();
    /**
     * Cache queue
     */
    private BlockingQueue<IntimacyPurpleView> idleViews = new LinkedBlockingQueue<>();

    private static final int MSG_SHOW_NEXT = 1;

    public IntimacyViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ScoreHandler handler = new ScoreHandler(this);

    public IntimacyViewContainer(Context context) {
        this(context,null);
    }

    public IntimacyViewContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void addScore(String score) {
        pendingScores.offer(score);
        if (!isAnimating) {
            isAnimating = true;
            // If a loop is already running, the score just waits in the queue for the next tick.
            handler.sendEmptyMessage(MSG_SHOW_NEXT);
        }
    }

    public void reset(){
        isAnimating = false;
        // Labels already animating are not stopped here and are still recycled when they finish.
        handler.removeCallbacksAndMessages(null);
        pendingScores.clear();
    }

    private void processMessage(Message msg){
        if (MSG_SHOW_NEXT == msg.what) {
            final String score = pendingScores.poll();
            if (score == null) {
                isAnimating = false;
            } else {
                isAnimating = true;
                IntimacyPurpleView scoreView = getScoreView();
                addView(scoreView);
                scoreView.setText("+" + score);

                // Posted so the animation starts after this message returns, once the label is
                // added and has its text.
                scoreView.post(new Runnable() {
                    @Override
                    public void run() {
                        animateView(scoreView, idleViews);
                    }

                });
                // Labels start 500 ms apart but each runs about 991 ms (1 + 3 × 330), so two can
                // be on screen at once.
                handler.sendEmptyMessageDelayed(MSG_SHOW_NEXT, 500);
            }
        }
    }


    /**
     * With a container height of 200 px the label jumps to translationY 200, rises to 40 over 330
     * ms, holds at 40 for 330 ms, then moves to 0 while fading from alpha 1 to 0 over 330 ms.
     */
    private void animateView(final IntimacyPurpleView scoreView,
                             final BlockingQueue<IntimacyPurpleView> idleViews) {
        //Hide the view until the animation starts
        scoreView.setAlpha(0f);

        //Make a moving animation
        com.github.florent37.viewanimator.ViewAnimator.animate(scoreView).translationY(getMeasuredHeight()).alpha(1f).duration(1).
                thenAnimate(scoreView).translationY(getMeasuredHeight(), getMeasuredHeight() * 0.2f).duration(330).interpolator(new AccelerateDecelerateInterpolator()).
                thenAnimate(scoreView).translationY(getMeasuredHeight() * 0.2f, getMeasuredHeight() * 0.2f).duration(330).
                thenAnimate(scoreView).translationY(getMeasuredHeight() * 0.2f, 0).alpha(1f, 0f).duration(330).
                onStop((com.github.florent37.viewanimator.AnimationListener.Stop) () -> {
                    //The animation has been completed, be prepared for recycling
                    recycleView(scoreView, idleViews);
                }).start();
    }

    private void recycleView(IntimacyPurpleView screenMoveView, BlockingQueue puddingQueue) {
        removeView(screenMoveView);
        puddingQueue.offer(screenMoveView);
        // Alpha 0 keeps a pooled label hidden when it is added again, until animateView shows it.
        screenMoveView.setAlpha(0f);
    }


    /**
     * Judge whether there are any unused views in the cache
     * Yes: return the view and allow reuse
     * No: create a new IntimacyPurpleView
     */
    private IntimacyPurpleView getScoreView() {
        IntimacyPurpleView imageView = idleViews.poll();
        if (imageView == null) {
            imageView = new IntimacyPurpleView(getContext());
            // setTextSize(float) uses scaled pixels, so this is 15 sp.
            imageView.setTextSize(15);
            imageView.setTextColor(Color.WHITE);

            //'-2' corresponds to the keyword 'wrap_content'
            LayoutParams layoutParams = new LayoutParams(-2, -2);
            // -1 is RelativeLayout.TRUE; with no vertical rule the label sits at the top, which
            // translationY then offsets.
            layoutParams.addRule(ALIGN_PARENT_RIGHT, -1);
            imageView.setLayoutParams(layoutParams);
            imageView.setAlpha(0f);
        }
        return imageView;
    }

    private static class ScoreHandler extends Handler {

        /**
         * The weak reference lets the container be collected while messages are still queued;
         * those messages are then dropped.
         */
        private WeakReference<IntimacyViewContainer> container;

        public ScoreHandler(IntimacyViewContainer container) {
            this.container = new WeakReference<>(container);
        }

        @Override
        public void handleMessage(Message msg) {
            IntimacyViewContainer target = this.container.get();
            if (target!= null) {
                target.processMessage(msg);
            }
        }
    }
}
