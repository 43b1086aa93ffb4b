package com.gj.basemodule.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.gj.basemodule.danmu.DanmuActionListener;

/**
 * A user's nickname in a room message: drawn in its colour without underline, and a tap asks the
 * listener to show that user (onShare with nickname, uid, no head picture, user type).
 */
public class NickNameClickSpan extends ClickableSpan {
    private final DanmuActionListener listener;
    private final String nickname;
    private final String userType;
    private final String uid;
    private final int color;

    public NickNameClickSpan(DanmuActionListener listener, String nickname, String userType, String uid, int color) {
        this.listener = listener;
        this.nickname = nickname;
        this.userType = userType;
        this.uid = uid;
        this.color = color;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (listener != null) {
            listener.onShare(nickname, uid, null, userType);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
