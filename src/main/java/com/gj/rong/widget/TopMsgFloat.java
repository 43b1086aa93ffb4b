/*
 * Shows one pinned room message as a floating view: the sender's avatar, nickname, age and gender,
 * an optional identity badge, a family frame and medal, and the message text with tappable links
 * and emoji. showMessage fills the views and starts a countdown of showTime seconds. When the
 * countdown ends or fails, resetAndNotify zeroes lastShowTime and calls
 * nextMsgListener.onItemClick with the sender's identity. Each showMessage disposes the previous
 * countdown, so only the latest message triggers that callback.
 */
package com.gj.rong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.gj.rong.R2;
import com.gj.rong.bean.ClickMessage;
import com.gj.rong.emoji.EmojiParser;
import com.gj.rong.message.MessageJumpInfo;
import com.gj.rong.room.RoomClickListener;
import com.gj.rong.room.at.RoomTextLinker;
import com.gj.rong.room.message.RoomCustomExtra;
import com.gj.rong.room.message.SimpleUserInfo;
import com.gj.basemodule.common.RxBus;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import tv.zenlemex.core.image.ImageManager;
import tv.zenlemex.core.util.UiUtils;

public class TopMsgFloat extends FrameLayout {
    private ImageView avatarView;
    private TextView nicknameView;
    private GenderAgeTextView ageView;
    private ImageView patriarchIcon;
    private TextView contentView;
    /**
     * Receives avatar taps through onUserClick and the end of each countdown through onItemClick.
     */
    private RoomClickListener nextMsgListener;
    private io.reactivex.disposables.Disposable timerDisposable;
    /**
     * Wall-clock milliseconds of the last showMessage; reset to 0 when the countdown ends, which
     * makes isExpired report true.
     */
    private long lastShowTime;
    private SimpleUserInfo userInfo;
    private ImageView familyFrameView;
    private ImageView familyMedalView;
    /**
     * Countdown length in seconds, read by showMessage and isExpired.
     */
    private int showTime = 30;
    private boolean patriarch = false;

    public TopMsgFloat(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * patriarch is set after the chained constructors have run initViews, which works because only
     * showMessage reads it to decide whether the identity badge may appear.
     */
    public TopMsgFloat(@NonNull Context context, boolean patriarch) {
        this(context, null);
        this.patriarch = patriarch;
    }

    public TopMsgFloat(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setNextMsgListener(RoomClickListener nextMsgListener) {
        this.nextMsgListener = nextMsgListener;
    }

    /** 信息显示时间
     * @param showTime 显示时间，单位：秒
     */
    public void setShowTime(int showTime) {
        // Zero or negative values are ignored; a new value affects isExpired at once, but a
        // running countdown keeps its length.
        if (showTime > 0) {
            this.showTime = showTime;
        }
    }

    /** 消息是否过期 */
    public boolean isExpired() {
        // For example, showTime 30 gives a 30000 ms window. Once the countdown has set
        // lastShowTime to 0, the difference is the whole clock value, so it reports expired.
        return System.currentTimeMillis() - lastShowTime > showTime * 1000;
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R2.layout.view_room_top_msg, this);
        avatarView = findViewById(R2.id.ivAvatar);
        nicknameView = findViewById(R2.id.tvNickname);
        ageView = findViewById(R2.id.tvAge);
        patriarchIcon = findViewById(R2.id.ivIsPatriarch);
        contentView = findViewById(R2.id.tvContent);
        familyFrameView = findViewById(R2.id.ivFamilyFrame);
        familyMedalView = findViewById(R2.id.ivFamilyMedal);

        // Avatar taps do nothing until a message with a user has been shown and a listener has
        // been set.
        avatarView.setOnClickListener(this::onAvatarClick);
    }

    private void onAvatarClick(View v) {
        if (userInfo != null && nextMsgListener != null) {
            nextMsgListener.onUserClick(userInfo);
        }
    }

    /** 可多次调用，每次显示前会取消上一次的计时 */
    public void showMessage(RoomCustomExtra messageExtra) {
        if (messageExtra == null) {
            return;
        }
        lastShowTime = System.currentTimeMillis();

        // Only one countdown runs at a time; otherwise an older message's timer would request the
        // next message early.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }

        // Without a user the previous user's views and click target stay.
        if (messageExtra.user != null) {
            userInfo = messageExtra.user;

            ImageManager
                    .getInstance().newRequest()
                    .placeholder(R2.drawable.bg_head_default)
                    .error(R2.drawable.bg_head_default)
                    .load(messageExtra.user.headPic)
                    .into(getContext(), avatarView);

            nicknameView.setText(messageExtra.user.nickname);
            ageView.setAge(messageExtra.user.age, messageExtra.user.sex);

            if (patriarch) {
                patriarchIcon.setVisibility(VISIBLE);

                // Identities 1, 4, 5 and 6 each pick a badge; any other value hides it.
                if (messageExtra.user.identity == 1) {
                    patriarchIcon.setImageResource(R2.drawable.icon_family_zz);
                } else if (messageExtra.user.identity == 4) {
                    patriarchIcon.setImageResource(R2.drawable.icon_family_sf_fzz);
                } else if (messageExtra.user.identity == 5) {
                    patriarchIcon.setImageResource(R2.drawable.icon_family_sf_zl);
                } else if (messageExtra.user.identity == 6) {
                    patriarchIcon.setImageResource(R2.drawable.icon_talkingroom_traveler);
                } else {
                    patriarchIcon.setVisibility(GONE);
                }
            } else {
                patriarchIcon.setVisibility(GONE);
            }

        }

        int color = UiUtils.getColorById(R2.color.rong_verify_top);
        // Jump ranges in the content become links colored rong_verify_top that call jump when
        // tapped; emoji codes are parsed after linking.
        CharSequence text = RoomTextLinker.LinkTextBuilder
                .build(messageExtra.msgInfo.content, messageExtra.msgInfo.jumps, contentView, color, true,
                        TopMsgFloat::jump);
        contentView.setText(EmojiParser.parse(text));

        // The timer runs on the io scheduler but is observed on the main thread, so the listener
        // callback can touch views; the error path ends the message the same way as a normal tick.
        timerDisposable = Observable.timer(showTime, TimeUnit.SECONDS, io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(tick -> onTimerTick(messageExtra, tick),
                        error -> onTimerError(messageExtra, error));
        if (messageExtra.user != null) {
            Glide.with(UiUtils.getContext()).load(messageExtra.user.familyFrame).into(familyFrameView);
            Glide.with(UiUtils.getContext()).load(messageExtra.user.familyMedal).into(familyMedalView);
        }
    }

    /**
     * Static, so the link callback captures no view. It turns the link's key and uid into a
     * ClickMessage with two empty fields and posts it on the RxBus.
     */
    private static void jump(MessageJumpInfo info) {
        ClickMessage message = new ClickMessage(info.jumpKey, info.uid, "", "");
        RxBus.getInstance().send(message);
    }

    private void onTimerTick(RoomCustomExtra messageExtra, Long aLong) throws Exception {
        // A message without a user reports identity 0.
        resetAndNotify(messageExtra.user != null ? messageExtra.user.identity : 0);
    }

    private void onTimerError(RoomCustomExtra messageExtra, Throwable throwable) throws Exception {
        resetAndNotify(messageExtra.user != null ? messageExtra.user.identity : 0);
    }

    private void resetAndNotify(int identity) {
        lastShowTime = 0;
        if (nextMsgListener != null) {
            nextMsgListener.onItemClick(this, identity);
        }
    }

    /** 清理引用 */
    public void clear() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        userInfo = null;
        nextMsgListener = null;
    }

}
