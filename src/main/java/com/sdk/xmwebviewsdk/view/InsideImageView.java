/*
 * Wraps a single ImageView in a RelativeLayout and sizes it from XML attributes, defaulting to
 * 30dp by 30dp. The image is shown as the ImageView's background. Both constructors set the size
 * fields before initView, which applies them to the inflated image's layout params.
 */
package com.sdk.xmwebviewsdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sdk.xmwebviewsdk.R;
import com.sdk.xmwebviewsdk.utils.CommonUtils;

/**
 * description: 内嵌ImageView的布局
 */
public class InsideImageView extends RelativeLayout {
    private float insideWidth, insideHeight;
    private int insideDrawable;
    private ImageView img;

    /**
     * Code-only constructor: the size stays 30dp square and insideDrawable stays 0. No background
     * image is set until setInsideDrawable is called.
     */
    public InsideImageView(Context context) {
        super(context);
        insideWidth = CommonUtils.dip2px(getContext(), 30.0F);
        insideHeight = CommonUtils.dip2px(getContext(), 30.0F);
        initView(context);
    }

    public InsideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        insideWidth = CommonUtils.dip2px(getContext(), 30.0F);
        insideHeight = CommonUtils.dip2px(getContext(), 30.0F);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.InsideImageView);
        // getDimension returns pixels, and the 30dp defaults computed just above are kept when an
        // attribute is absent.
        insideWidth = mTypedArray.getDimension(R.styleable.InsideImageView_insideWidth, insideWidth);
        insideHeight = mTypedArray.getDimension(R.styleable.InsideImageView_insideHeight, insideHeight);
        insideDrawable = mTypedArray.getResourceId(R.styleable.InsideImageView_insideDrawable, R.mipmap.hollycrm_user);
        // Recycled only after all three values are read, since a recycled TypedArray must not be
        // used again.
        mTypedArray.recycle();
        initView(context);
    }

    private void initView(Context context) {
        View inflate = View.inflate(context, R.layout.view_inside_imageview, this);
        img = inflate.findViewById(R.id.img_view_inside_imageview);
        RelativeLayout.LayoutParams params = (LayoutParams) img.getLayoutParams();
        // The cast truncates the float pixel sizes; for example, 82.5 becomes 82.
        params.width = (int) insideWidth;
        params.height = (int) insideHeight;
        img.setLayoutParams(params);
        img.setBackgroundResource(insideDrawable);
    }

    /**
     * Swaps the image immediately by resetting the ImageView background, and also updates the
     * stored id.
     */
    public void setInsideDrawable(int insideDrawable) {
        this.insideDrawable = insideDrawable;
        img.setBackgroundResource(insideDrawable);
    }
}
