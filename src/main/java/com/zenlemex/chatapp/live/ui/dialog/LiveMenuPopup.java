/*
 * Wraps an inflated layout in a wrap-content popup that toggles open below an anchor and closes on
 * an outside touch. Subclasses reach the inflated views through rootView, and handlers set with
 * setChildClickListener close the popup after they run.
 */
package com.zenlemex.chatapp.live.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class LiveMenuPopup extends PopupWindow {

    protected View rootView;

    public LiveMenuPopup(Activity context, int layoutId) {

        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(layoutId, null);

        setContentView(rootView);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setFocusable(true);

        setTouchable(true);

        setOutsideTouchable(true);

    }

    public void toggle(View anchor) {
        if (!isShowing()) {
            // The x offset is half the anchor's layout-params width, so a width of 100 px gives
            // 50. A MATCH_PARENT (-1) width gives 0 and a WRAP_CONTENT (-2) width gives -1. The y
            // offset is a fixed 18.
            showAsDropDown(anchor, anchor.getLayoutParams().width / 2, 18);
        } else {
            dismiss();
        }
    }

    @Override
    public View getContentView() {
        // Returns the layout inflated in the constructor.
        return rootView;
    }

    public void setChildVisibility(int childId, int visibility) {
        rootView.findViewById(childId).setVisibility(visibility);
    }

    public void setChildClickListener(int childId, final View.OnClickListener listener) {
        rootView.findViewById(childId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss, so it still sees the popup as showing.
                listener.onClick(view);
                dismiss();
            }
        });
    }
}
