/*
 * Wraps a fling animator behind one API, choosing the platform Scroller below Gingerbread and
 * OverScroller from Gingerbread on. Callers start motion with fling, then poll computeScrollOffset
 * on each frame and read getCurrX and getCurrY while it returns true. forceFinished halts the
 * motion. Each instance owns the one animator it creates at construction.
 */
package com.lormedex.calridex.ui.photoview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;
import android.widget.Scroller;

public abstract class ScrollerCompat {

    public static ScrollerCompat create(Context context) {

        // The SDK check runs once per create call, and the returned object keeps that backend for
        // its whole lifetime.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ?
                new LegacyScrollerCompat(context) : new OverScrollerCompat(context);
    }

    public abstract boolean computeScrollOffset();

    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY,
                               int maxY, int overX, int overY);

    public abstract void forceFinished(boolean finished);

    public abstract int getCurrX();

    public abstract int getCurrY();

    private static class LegacyScrollerCompat extends ScrollerCompat {

        private Scroller scroller;

        public LegacyScrollerCompat(Context context) {
            scroller = new Scroller(context);
        }

        @Override
        public boolean computeScrollOffset() {
            return scroller.computeScrollOffset();
        }

        @Override
        public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY,
                          int maxY, int overX, int overY) {
            // Scroller.fling takes no overscroll distances, so overX and overY are dropped on this
            // path and the motion stays within the min and max bounds.
            scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
        }

        @Override
        public void forceFinished(boolean finished) {
            scroller.forceFinished(finished);
        }

        @Override
        public int getCurrX() {
            return scroller.getCurrX();
        }

        @Override
        public int getCurrY() {
            return scroller.getCurrY();
        }
    }

    /**
     * TargetApi only quiets lint for OverScroller; create guards the instantiation with the SDK
     * check.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static class OverScrollerCompat extends ScrollerCompat {
        
        private OverScroller scroller;

        public OverScrollerCompat(Context context) {

            scroller = new OverScroller(context);
        }

        @Override
        public boolean computeScrollOffset() {
            return scroller.computeScrollOffset();
        }

        @Override
        public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY,
                          int maxY, int overX, int overY) {
            // overX and overY give how far the fling may run past each bound before it springs
            // back.
            scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
        }

        @Override
        public void forceFinished(boolean finished) {
            scroller.forceFinished(finished);
        }

        @Override
        public int getCurrX() {
            return scroller.getCurrX();
        }

        @Override
        public int getCurrY() {
            return scroller.getCurrY();
        }

    }
}
