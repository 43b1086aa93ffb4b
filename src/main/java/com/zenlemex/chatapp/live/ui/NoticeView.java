package com.zenlemex.chatapp.live.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gj.basemodule.image.ImageLoaderFacade;
import com.llanyu.yll.R;

/**
 * The hold-screen banner of a live room: the anchor's and the sender's avatars beside a scrolling
 * text. It stays until its end time (epoch seconds) passes, or until dismissed.
 */
public class NoticeView extends FrameLayout {

    private final TextView textView;
    private final ImageView moderatorAvatar;
    private final ImageView userAvatar;
    private long endTime;
    private final Runnable dismissTask = this::dismiss;

    public NoticeView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_live_notice, this, true);
        textView = findViewById(R.id.tvNotice);
        moderatorAvatar = findViewById(R.id.ivNoticeModerator);
        userAvatar = findViewById(R.id.ivNoticeUser);
        textView.setSelected(true);
    }

    public NoticeView setText(String text) {
        textView.setText(text);
        return this;
    }

    public NoticeView setOnNoticeClickListener(OnClickListener listener) {
        setOnClickListener(listener);
        return this;
    }

    public NoticeView setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    public NoticeView setModeratorAvatar(String url) {
        loadAvatar(moderatorAvatar, url);
        return this;
    }

    public NoticeView setUserAvatar(String url) {
        loadAvatar(userAvatar, url);
        return this;
    }

    private void loadAvatar(ImageView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            ImageLoaderFacade.getInstance().load(getContext(), view, url);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        removeCallbacks(dismissTask);
        long left = endTime * 1000L - System.currentTimeMillis();
        if (left > 0) {
            postDelayed(dismissTask, left);
        } else {
            dismiss();
        }
    }

    /** Takes the banner off the screen. */
    public void dismiss() {
        removeCallbacks(dismissTask);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** Ends the banner at once, before a new one takes its place. */
    public void destroy() {
        dismiss();
    }
}
