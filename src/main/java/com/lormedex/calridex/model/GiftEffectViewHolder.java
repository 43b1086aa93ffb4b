/*
 * Public, caller-assigned references to the views of one gift effect item, including a Lottie
 * animation view and a ShadowGradientTextView for the group count. Every field stays null until a
 * caller sets it.
 */
package com.lormedex.calridex.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lormedex.calridex.ui.ShadowGradientTextView;

public class GiftEffectViewHolder {
    public View content;
    public ImageView ivAvatar;
    public TextView tvNickname;
    public TextView tvGiftName;
    public ImageView ivGiftIcon;
    public ShadowGradientTextView tvGiftGroupCount;
    public TextView tvGroupGiftNum;
    public View tvContinue;
    public LottieAnimationView starsImg;
    public View bgHighLight;
    public TextView tvLuckyBox;
    public View ivActivityIcon;
    public View background;

}
