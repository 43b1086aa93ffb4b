/*
 * Drives a banner's automatic paging on the main thread. start reads the page count, jumps to the
 * start page and schedules a self-reposting task. Each tick advances one page, or wraps to page 0
 * from the last page, then reposts after interval while playing. pause, resume and stop share the
 * playing and paused flags with the task and cancel or reschedule its pending post.
 */
package com.lormedex.calridex.ui.widget.banner;

import android.os.Handler;
import android.os.Looper;

public class AutoPlayer {
    private BannerListener listener;
    private int interval = 4000;
    private boolean playing;
    private boolean paused;

    private AutoPlayTask autoPlayTask;
    private int pageCount;

    public AutoPlayer(BannerListener listener) {
        this.listener = listener;
    }

    public void start(int startPage) {
        if (playing) {
            return;
        }
        pageCount = listener.getPageCount();
        // With zero or one page there is nothing to rotate, so playing stays false and later
        // resume calls do nothing.
        if (pageCount <= 1) {
            return;
        }
        playing = true;
        paused = false;
        scrollTo(startPage);
        autoPlayTask = new AutoPlayTask(Looper.getMainLooper());
        autoPlayTask.scheduleDelayed();
    }

    private void advanceOrWrap() {
        // pageCount is re-read on every tick, so the wrap point follows later changes to the
        // page count.
        pageCount = listener.getPageCount();
        // Example: with 3 pages, current page 2 equals 3 - 1, so the tick selects page 0. Current
        // page 1 moves on to page 2 through next.
        if (listener.getCurrentPage() >= pageCount - 1) {
            scrollTo(0);
        } else {
            next();
        }
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * Being both the Handler and the Runnable lets removeCallbacks(this) drop exactly its own
     * pending tick.
     */
    private class AutoPlayTask extends Handler implements Runnable {
        public AutoPlayTask(Looper looper) {
            super(looper);
        }

        public void scheduleDelayed() {
            // Cancelling first keeps at most one tick pending. A new interval takes effect from
            // the next post.
            cancel();
            postDelayed(this, interval);
        }

        public void scheduleImmediate() {
            cancel();
            postDelayed(this, 0);
        }

        public void cancel() {
            removeCallbacks(this);
        }

        @Override
        public void run() {
            if (!paused) {
                advanceOrWrap();
            }
            if (playing) {
                postDelayed(this, interval);
            }
        }
    }

    public void stop() {
        if (!playing) {
            return;
        }
        if (autoPlayTask != null) {
            autoPlayTask.cancel();
        }
        playing = false;
    }

    public void pause() {
        if (autoPlayTask != null) {
            autoPlayTask.cancel();
        }
        paused = true;
    }

    public void resume() {
        // Reschedules only while playing; paused is cleared either way.
        if (autoPlayTask != null && playing) {
            autoPlayTask.scheduleDelayed();
        }
        paused = false;
    }

    public void resumeImmediately() {
        if (autoPlayTask != null && playing) {
            autoPlayTask.scheduleImmediate();
        }
        paused = false;
    }

    private void scrollTo(int position) {
        listener.onPageSelected(position);
    }

    private void next() {
        listener.onRefresh();
    }
}
