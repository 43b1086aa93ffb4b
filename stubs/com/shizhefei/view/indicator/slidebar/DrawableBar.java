/* Stand-in for shizhefei ViewPagerIndicator (com.shizhefei.view.indicator): not served by the registry. Own code, only the members the app calls. */
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

/** A scroll bar drawn with a drawable, at the drawable's own size (or the tab's where it has none). */
public class DrawableBar implements ScrollBar {
    protected final View view;
    protected final Drawable drawable;

    public DrawableBar(Context context, int drawableResId) {
        this(context, ContextCompat.getDrawable(context, drawableResId));
    }

    public DrawableBar(Context context, Drawable drawable) {
        this.drawable = drawable;
        this.view = new View(context);
        this.view.setBackground(drawable);
    }

    @Override
    public View getSlideView() {
        return view;
    }

    @Override
    public int getHeight(int tabHeight) {
        int h = drawable == null ? -1 : drawable.getIntrinsicHeight();
        return h > 0 ? h : tabHeight;
    }

    @Override
    public int getWidth(int tabWidth) {
        int w = drawable == null ? -1 : drawable.getIntrinsicWidth();
        return w > 0 ? w : tabWidth;
    }
}
