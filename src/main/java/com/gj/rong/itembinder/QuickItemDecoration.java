/*
 * Spaces quick-reply rows. Every item gets 14dp left and right insets; the first adapter position
 * gets 14dp above it and all others get 10dp. No bottom inset is set, and a view with no adapter
 * position (-1) gets the 10dp top.
 */
package com.gj.rong.itembinder;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import tv.zenlemex.core.util.UiUtils;

/**
* 快捷回复间隔
*
*/
public class QuickItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        outRect.left =   UiUtils.dpToPx( 14);
        outRect.right =   UiUtils.dpToPx( 14);
        if (position == 0) {
            outRect.top =   UiUtils.dpToPx( 14);
        }else {
            outRect.top =   UiUtils.dpToPx( 10);
        }
    }
}
