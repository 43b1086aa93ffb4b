/*
 * A title bar inflated from a layout into this LinearLayout, with a title, a back area, an
 * icon-with-text button and two icon buttons. initView looks up each child once, and the public
 * methods then change text, colours, icons, visibility and click listeners on those cached views.
 * Only the two-argument constructor exists, so the view must be created with an AttributeSet,
 * normally from XML.
 */
package com.sdk.xmwebviewsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.xmwebviewsdk.R;

public class TitileView extends LinearLayout {
    private RelativeLayout rlTitleView;
    private TextView tv_title;
    private LinearLayout ll_back;
    private ImageView img_back;

    private LinearLayout ll_imgText_right;
    private ImageView img_imgText_right;
    private TextView tv_imgText_right;
    private ImageView img_right;
    private ImageView img_right1;


    public TitileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.view_titleview, this);
        // These lookups run once, and every setter below relies on the cached references;
        // findViewById returns null for any id the layout lacks.
        rlTitleView = view.findViewById(R.id.rl_TitleView);
        tv_title = view.findViewById(R.id.tv_title_TitleView);
        LinearLayout ll_left = view.findViewById(R.id.ll_left_TitleView);
        ll_back = view.findViewById(R.id.ll_back_TitleView);
        img_back = view.findViewById(R.id.img_back_TitleView);
        LinearLayout ll_right = view.findViewById(R.id.ll_right_TitleView);
        ll_imgText_right = view.findViewById(R.id.ll_imgText_right_TitleView);
        img_imgText_right = view.findViewById(R.id.img_imgText_right_TitleView);
        tv_imgText_right = view.findViewById(R.id.tv_imgText_right_TitleView);
        img_right = view.findViewById(R.id.img_right_TitleView);
        img_right1 = view.findViewById(R.id.img_right1_TitleView);
    }

    /**
     * Colours the inner RelativeLayout instead of this LinearLayout, so this view's own background
     * is left unchanged.
     */
    @Override
    public void setBackgroundColor(int color) {
        rlTitleView.setBackgroundColor(color);
    }

    /**
     * Tints the title text and, through a colour filter, the back icon. The right-hand icons and
     * text keep their colours.
     */
    public void setFontColor(int color) {
        tv_title.setTextColor(color);
        img_back.setColorFilter(color);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    /**
     * Sets the icon as the ImageView background, not its source; the other icon setters below do
     * the same.
     */
    public void setImageTextRightDrawable(int resId) {
        img_imgText_right.setBackgroundResource(resId);
    }

    public void setImageTextRightText(String text) {
        tv_imgText_right.setText(text);
    }

    public void setImageRightDrawable(int resId) {
        img_right.setBackgroundResource(resId);
    }

    public void setImageRight1Drawable(int resId) {
        img_right1.setBackgroundResource(resId);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden item frees its space in the layout. The other
     * show methods behave the same way.
     */
    public void showBack(boolean show) {
        ll_back.setVisibility(show ? VISIBLE : GONE);
    }

    public void showImgTextRight(boolean show) {
        ll_imgText_right.setVisibility(show ? VISIBLE : GONE);
    }

    public void showImgRight(boolean show) {
        img_right.setVisibility(show ? VISIBLE : GONE);
    }

    public void showImgRight1(boolean show) {
        img_right1.setVisibility(show ? VISIBLE : GONE);
    }

    public void setBackClickListener(OnClickListener listener) {
        ll_back.setOnClickListener(listener);
    }

    /**
     * The listener is attached to the whole icon-and-text container, so a tap on either the icon
     * or the text triggers it.
     */
    public void setImageTextRightClickListener(OnClickListener listener) {
        ll_imgText_right.setOnClickListener(listener);
    }

    public void setImageRightClickListener(OnClickListener listener) {
        img_right.setOnClickListener(listener);
    }

    public void setImageRight1ClickListener(OnClickListener listener) {
        img_right1.setOnClickListener(listener);
    }
}
