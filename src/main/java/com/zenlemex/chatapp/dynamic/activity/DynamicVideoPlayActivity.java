/*
 * Shows one video post full screen and reuses the video player held in the static
 * PublishProgressManager.videoDatePrefs instead of creating its own. Both start methods launch the
 * screen only while that shared player exists. onResume attaches the player to the video container
 * after a short delay and plays the post's URL; onPause pauses it; back and destroy detach it and
 * clear the static reference when detachFromItem returns true. Player events drive the time
 * labels, seek bar and loading or failure icons, and seek bar drags seek the player. The screen
 * also shows the author and lets the user like, greet, chat or open the detail screen, with like
 * and greet state shared with other screens through EventBus DynamicEvent posts.
 */
package com.zenlemex.chatapp.dynamic.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import cn.lormedex.calridex.ui.dialog.CommonDialogs;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.image.ImageLoaderFacade;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.EmptyObserver;
import com.gj.basemodule.observer.BaseObserver;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.DateUtils;
import com.gj.rong.activity.RongConversationActivity;
import com.zenlemex.chatapp.chat.GreetManager;
import com.zenlemex.chatapp.chat.GreetObserverModel;
import com.zenlemex.chatapp.dynamic.DynamicVideoPlayManager;
import com.zenlemex.chatapp.dynamic.PublishProgressManager;
import com.zenlemex.chatapp.dynamic.api.DynamicApi;
import com.zenlemex.chatapp.dynamic.model.DynamicBean;
import com.zenlemex.chatapp.dynamic.model.MomentLikeBean;
import com.zenlemex.chatapp.event.DynamicEvent;
import com.zenlemex.chatapp.friends.PickupHelper;
import com.zenlemex.chatapp.friends.PickupViewImp;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity;
import com.llanyu.yll.R;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.util.UiUtils;

public class DynamicVideoPlayActivity extends BaseMFragmentActivity implements View.OnClickListener {

    /**
     * Extra keys written by the start methods and read back in initData.
     */
    private static final String EXTRA_DYNAMIC_BEAN = "DYNAMIC_BEAN_KEY";
    private static final String EXTRA_DYNAMIC_POSITION = "DYNAMIC_POSITION_KEY";
    private static final String EXTRA_IS_FROM_DETAIL = "DYNAMIC_IS_FROM_DETAIL_KEY";
    private static final String EXTRA_IS_PLAYING = "DYNAMIC_IS_PLAYING_KEY";
    /**
     * Passed to DynamicDetailActivity.Companion.start when the comment or full-text views open the
     * detail screen.
     */
    public static final int REQUEST_CODE = 10;

    private FrameLayout videoContainer;
    private ImageView playPauseIcon, statusIcon;
    private TextView progressText, durationText;
    private SeekBar seekBar;
    private LinearLayout controllerLayout;
    /**
     * True while the user drags the thumb, so progress events from the player do not move it under
     * the finger.
     */
    private boolean isSeeking;
    private ImageView loadFailIcon;
    private ProgressBar loadingBar;
    private ITXVodPlayListener playListener;
    /**
     * Set by the first PLAY_EVT_PLAY_BEGIN event; after that, event 2007 no longer shows the
     * loading bar.
     */
    private boolean playStarted;

    protected RelativeLayout    backLayout;
    protected ImageView         leftImage;
    protected TextView          tipText;
    protected RelativeLayout    rightTextLayout;
    protected TextView          rightText;

    /**
     * Set in onStop and never cleared, so any later onResume skips attaching and restarting the
     * player.
     */
    private boolean stopped = false;

    private TextView contentText;
    private LinearLayout commentLayout;
    private TextView expandText;


    private boolean fromDetail;//是否来自动态详情页

    private DynamicBean dynamicBean;

    private CornerImageView avatarView;
    private TextView nickNameText;
    private ImageView authIcon, flavorIcon;
    private ImageView hiIcon;
    private TextView genderText;
    private TextView constellationText;

    /**
     * The shared player taken from PublishProgressManager.videoDatePrefs in initViews; set to null
     * once this screen detaches it in releasePlayerAndFinish or onDestroy.
     */
    @Nullable
    private DynamicVideoPlayManager player;
    /**
     * True only when the shared player was playing at the moment start built the intent.
     */
    private boolean wasPlaying;
    /**
     * Handed to PickupHelper.dealPickResult for each greet result, so a successful greet updates
     * this screen's post and hi icon.
     */
    private PickupViewImp chatCallback;

    /**
     * Does nothing when the shared player is null, because the screen has no player of its own to
     * show. The slide-in animation here is reversed by overridePendingTransition in
     * releasePlayerAndFinish.
     */
    public static void start(Activity activity, DynamicBean dynamicBean, boolean fromDetail, View view) {
        if (PublishProgressManager.videoDatePrefs != null) {
            ActivityOptionsCompat optionsCompat =
                    ActivityOptionsCompat.makeCustomAnimation(
                            activity,
                            R.anim.slide_right_in,
                            R.anim.slide_left_out
                    );
            Intent intent = new Intent(activity, DynamicVideoPlayActivity.class);
            // EXTRA_IS_PLAYING is added only when the shared player exists and is currently
            // playing; otherwise initData reads the default false.
            if (PublishProgressManager.videoDatePrefs.getPlayer() != null && PublishProgressManager.videoDatePrefs.getPlayer().isPlaying()) {
                intent.putExtra(EXTRA_IS_PLAYING, true);
            }
            intent.putExtra(EXTRA_DYNAMIC_BEAN, dynamicBean);
            intent.putExtra(EXTRA_IS_FROM_DETAIL, fromDetail);
            ActivityCompat.startActivity(activity, intent, optionsCompat.toBundle());
        }
    }

    /**
     * Same launch as the Activity version, but the intent and start call use the fragment's
     * context; the position argument is not put into the intent.
     */
    public static void start(Fragment fragment, DynamicBean dynamicBean, boolean fromDetail, int position, View view) {
        if (PublishProgressManager.videoDatePrefs != null) {
            ActivityOptionsCompat optionsCompat =
                    ActivityOptionsCompat.makeCustomAnimation(
                            fragment.getActivity(),
                            R.anim.slide_right_in,
                            R.anim.slide_left_out
                    );
            Intent intent = new Intent(fragment.getContext(), DynamicVideoPlayActivity.class);
            if (PublishProgressManager.videoDatePrefs.getPlayer() != null && PublishProgressManager.videoDatePrefs.getPlayer().isPlaying()) {
                intent.putExtra(EXTRA_IS_PLAYING, true);
            }
            intent.putExtra(EXTRA_DYNAMIC_BEAN, dynamicBean);
            intent.putExtra(EXTRA_IS_FROM_DETAIL, fromDetail);
            ActivityCompat.startActivity(fragment.getContext(), intent, optionsCompat.toBundle());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic_video_play;
    }

    @Override
    protected void initStatusBar() {
    }

    @Override
    public void initViews() {
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // this instance is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        contentText = findViewById(R.id.tv_content);
        commentLayout = findViewById(R.id.ll_comment);
        expandText = findViewById(R.id.tvContentAll);

        backLayout = findViewById(R.id.rlBack);
        leftImage = findViewById(R.id.ivLeftImage);
        rightTextLayout = findViewById(R.id.rlRightText);
        rightText = findViewById(R.id.tvRightText);
        avatarView = findViewById(R.id.civAvatar);
        nickNameText = findViewById(R.id.tvNickName);
        authIcon = findViewById(R.id.ivIsAuth);
        genderText = findViewById(R.id.tvGender);
        constellationText = findViewById(R.id.tvConstellation);

        flavorIcon = findViewById(R.id.iv_flavor);
        hiIcon = findViewById(R.id.iv_hi);

        videoContainer = findViewById(R.id.flVideo);
        playPauseIcon = findViewById(R.id.ivPlayOrPause);
        statusIcon =  findViewById(R.id.ivStatus);
        progressText =  findViewById(R.id.tvProgress);
        durationText =  findViewById(R.id.tvDuration);
        seekBar = findViewById(R.id.seek_bar_video_progress);
        controllerLayout = findViewById(R.id.llController);
        loadFailIcon = findViewById(R.id.ivLoadFail);
        loadingBar = findViewById(R.id.loading);

        // After the base handling, marks the post as greeted locally and broadcasts a greet-change
        // event carrying the post id, so other screens showing this post can update.
        chatCallback = new PickupViewImp(this) {
            @Override
            public void pickupSuccess(@NotNull String[] uids, @NotNull List comments, long fromWhere) {
                super.pickupSuccess(uids, comments, fromWhere);
                dynamicBean.setManualGreet(true);
                hiIcon.setSelected(true);
                EventBus.getDefault().post(new DynamicEvent(DynamicEvent.TYPE_CHANGE_GREET).setId(dynamicBean.getId())
                        .setIsPickup(true));
            }
        };

        // initData and onResume both use this field, so initViews must run before them.
        player = PublishProgressManager.videoDatePrefs;
        // Each greet emission is cast to GreetObserverModel; AutoDispose ends the subscription at
        // ON_DESTROY, so results stop arriving once the screen is gone.
        GreetManager.getInstance().observeGreets().as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new EmptyObserver() {
                    @Override
                    public void onNext(Object o) {
                        onGreet((GreetObserverModel) o);
                    }

                    public void onGreet(GreetObserverModel model) {
                        Logger.info("mmmm", "RxGreet onNext");
                        // The same hashCode value is passed to PickupHelper.Companion.pickUp in
                        // sayHi.
                        PickupHelper.Companion.dealPickResult(activity, model, chatCallback, null, DynamicVideoPlayActivity.this.hashCode());
                    }
                });
    }

    @Override
    protected void initListeners() {
        commentLayout.setOnClickListener(this);
        findViewById(R.id.rlUserInfo).setOnClickListener(this);
        backLayout.setOnClickListener(this);
        rightTextLayout.setOnClickListener(this);
        expandText.setOnClickListener(this);
        findViewById(R.id.ll_chat).setOnClickListener(this);

        // These two views use their own handlers instead of the shared onClick, but each handler
        // has its own rapid-call guard.
        findViewById(R.id.ll_hi).setOnClickListener(v -> sayHi(v));
        findViewById(R.id.ll_flavor).setOnClickListener(v -> toggleFlavor(v));

        // Registered on the shared player in onResume; updates only views owned by this screen.
        playListener = new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
                if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
                    // playback progress
                    int progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
                    // Progress and duration are treated as seconds and multiplied by 1000 for the
                    // mm:ss formatter.
                    int duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION);
                    durationText.setText(DateUtils.formatTime(duration * 1000, "mm:ss"));
                    progressText.setText(DateUtils.formatTime(progress * 1000, "mm:ss"));
                    // The seek bar is driven on a 0..1000 scale: 30 of 120 seconds gives
                    // 30/120*1000 = 250. A zero duration makes the float division NaN or Infinity,
                    // and those cast to 0 or Integer.MAX_VALUE.
                    if (!isSeeking && seekBar != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            seekBar.setProgress((int) ((float) progress / duration * 1000), true);
                        } else {
                            seekBar.setProgress((int) ((float) progress / duration * 1000));
                        }
                    }

                } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {

                } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                    // playback started
                    loadFailIcon.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.GONE);
                    // Later 2007 loading events then leave the loading bar hidden, so a brief
                    // rebuffer during playback shows no spinner.
                    playStarted = true;
                    statusIcon.setVisibility(View.GONE);
                    playPauseIcon.setImageResource(R.drawable.btn_video_jdt_stop);
                } else if (event == -2305 || event == -2303 || event == -2307) {
                    loadFailIcon.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.GONE);
                } else if (event == TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED) {

                } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
                    // network disconnected
                    loadFailIcon.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.GONE);
                } else if (event == 2007) {
                    // loading
                    if (!playStarted) {
                        // Only the first load, before playback has begun, shows the spinner.
                        loadingBar.setVisibility(View.VISIBLE);
                    }
                } else if (event == 2014) {
                    // loading finished
                    loadFailIcon.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNetStatus(TXVodPlayer player, Bundle status) {
            }
        };

        // Tapping the video toggles the controller bar between shown and hidden.
        videoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controllerLayout.getVisibility() == View.VISIBLE) {
                    controllerLayout.setVisibility(View.GONE);
                } else {
                    controllerLayout.setVisibility(View.VISIBLE);
                }
                updateControllerState();
            }
        });

        statusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay icon resumes through resumeIfAllowed; it is hidden and the button
                // shows the stop image even when player is null.
                if (player != null) {
                    player.resumeIfAllowed(true);
                }
                statusIcon.setVisibility(View.GONE);
                playPauseIcon.setImageResource(R.drawable.btn_video_jdt_stop);
            }
        });
        playPauseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the pause overlay is visible this button resumes. Otherwise it pauses
                // through pauseVideo.
                if (statusIcon.getVisibility() == View.VISIBLE) {
                    if (player != null) {
                        player.resumeIfAllowed(true);
                    }
                    statusIcon.setVisibility(View.GONE);
                    playPauseIcon.setImageResource(R.drawable.btn_video_jdt_stop);
                } else {
                    pauseVideo();
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                if (player != null && player.getPlayer() != null) {
                    // Maps the thumb position back to player time: 250 of a max of 1000 with a
                    // duration of 120 gives ceil(0.25*120) = 30. Nothing is sought once player has
                    // been released.
                    int progress = (int) Math.ceil(((float) seekBar.getProgress() / seekBar.getMax()) * player.getPlayer().getDuration());
                    player.getPlayer().seek(progress);
                }
                // Cleared after seeking so progress events move the thumb again.
                isSeeking = false;
            }
        });

        // Widens the seek bar's touch target. A touch that falls within the band anywhere on the
        // controller bar is redirected to the seek bar.
        controllerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Rect rect = new Rect();
                seekBar.getHitRect(rect);

                // && binds tighter than ||, so this passes when Y is within 13dp above or below
                // the seek bar's hit rect, or when X is within 7dp to its left or right; one band
                // is enough.
                if (event.getY() >= (rect.top - com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(13.0F)) &&
                        event.getY() <= (rect.bottom + com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(13.0F)) ||
                        (event.getX() >= (rect.left - com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(7.0F)) &&
                                event.getX() <= (rect.right + com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(7.0F)))) {
                    // The forwarded event always lands on the vertical middle of the seek bar's
                    // rect, so the seek bar accepts it however far above or below the touch was.
                    float y = rect.top + rect.height() / 2;
                    //如果小于0，让它等于0；如果大于progressBar的总长度，就让它等于progressBar的总长度
                    float x = event.getX() - rect.left;
                    // X is taken relative to the rect's left edge and clamped to its width: with
                    // left 100 and width 600, touches at 50 and 800 become 0 and 600.
                    if (x < 0) {
                        x = 0;
                    } else if (x > rect.width()) {
                        x = rect.width();
                    }
                    // A new event keeps the original action and times, so down, move and up reach
                    // the seek bar as one drag.
                    MotionEvent evt = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                            event.getAction(), x, y,
                            event.getMetaState());
                    return seekBar.onTouchEvent(evt);
                }
                return false;
            }
        });
    }

    /*打个招呼*/
    private void sayHi(View v) {
        // Repeated rapid taps are dropped.
        if (UiUtils.isRapidCall()) return;
        // Greets the post's author; the result arrives through the GreetManager subscription in
        // initViews.
        PickupHelper.Companion.pickUp(new String[]{dynamicBean.getUid()}, dynamicBean.getId(), hashCode());
    }

    /*点赞*/
    private void toggleFlavor(View v) {
        if (UiUtils.isRapidCall()) return;
        // Sends 2 when the post is already liked and 1 when not, so one button both likes and
        // unlikes.
        DynamicApi.getInstance().likeMoment(dynamicBean.getId(), dynamicBean.isLike() ? 2 : 1)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        onLike((MomentLikeBean) o);
                    }

                    public void onLike(MomentLikeBean momentLikeBean) {
                        // The server's like value decides the new state, not the request that was
                        // sent.
                        if (momentLikeBean.like == 1) {
                            dynamicBean.setLike(true);
                            flavorIcon.setSelected(true);
                            // This event also reaches this activity's own onMainEvent, which is
                            // where dynamicBean's like count is changed.
                            EventBus.getDefault().post(new DynamicEvent(1).setId(dynamicBean.getId()).setDynamicLike(dynamicBean.getLikeNum() + 1, true));
                        } else {
                            dynamicBean.setLike(false);
                            flavorIcon.setSelected(false);
                            EventBus.getDefault().post(new DynamicEvent(1).setId(dynamicBean.getId()).setDynamicLike(dynamicBean.getLikeNum() - 1, false));
                        }
                    }

                    @Override
                    protected boolean onApiFailed(ApiException e) {
                        // For code 60003 the dialog shown depends on check mode, and false is
                        // returned; any other code returns true to BaseObserver.
                        if (e.getCode() == 60003) {
                            if (AppConfig.getInstance().isCheckMode()) {
                                CommonDialogs.showAuditRealPersonDialog(activity);
                            } else {
                                CommonDialogs.showRealPersonImageDialog(activity);
                            }
                            return false;
                        }
                        return true;
                    }
                });
    }


    private void updateControllerState() {
    }

    /**
     * Pause the shared player and show the play overlay. Nothing happens when player is null, for
     * example after releasePlayerAndFinish.
     */
    private void pauseVideo() {
        if (player != null) {
            player.pauseIfAllowed(true);
            statusIcon.setVisibility(View.VISIBLE);
            playPauseIcon.setImageResource(R.drawable.btn_video_jdt_play);
        }
    }

    /**
     * Uses views and the player found in initViews, and needs a non-null post extra, because
     * getUid is called on it at once.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        dynamicBean = getIntent().getParcelableExtra(EXTRA_DYNAMIC_BEAN);
        fromDetail = getIntent().getBooleanExtra(EXTRA_IS_FROM_DETAIL, false);
        wasPlaying = getIntent().getBooleanExtra(EXTRA_IS_PLAYING, false);

        // Hides greet and chat when the post belongs to the signed-in user.
        if(dynamicBean.getUid().equals(UserInfoConfig.getInstance().id)){
            activity.findViewById(R.id.ll_hi).setVisibility(View.GONE);
            activity.findViewById(R.id.ll_chat).setVisibility(View.GONE);
        }
        // Check mode also hides greet, even for other users' posts.
        if (AppConfig.getInstance().isCheckMode()) {
            activity.findViewById(R.id.ll_hi).setVisibility(View.GONE);
        }
        if (UserInfoConfig.getInstance().sex == 1) {
            hiIcon.setImageDrawable(UiUtils.getResources().getDrawable(R.drawable.selector_hi_without_chat));
        } else {
            hiIcon.setImageDrawable(UiUtils.getResources().getDrawable(R.drawable.selector_hi_without_chat));
        }

        if (TextUtils.isEmpty(dynamicBean.getContent())) {
            contentText.setVisibility(View.GONE);
            expandText.setVisibility(View.GONE);
            updateControllerState();
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(dynamicBean.getContent());
            // Posted because the TextView has no layout until it is measured; checking before that
            // would find getLayout null.
            contentText.post(() -> updateExpandVisibility());
            updateControllerState();
        }

        flavorIcon.setSelected(dynamicBean.isLike());
        hiIcon.setSelected(dynamicBean.isManualGreet());

        showUserInfo();

        // Called once per screen on the shared player, before onResume starts playback.
        if (player != null) {
            player.setBlocked(true);
        }
    }

    /**
     * Shows the full-text link only when the text is cut off.
     */
    private void updateExpandVisibility() {
        Layout layout = contentText.getLayout();
        // A count above zero on the last line means that line was ellipsized. The content is
        // non-empty when this runs, so there is at least one line.
        int lines = layout.getEllipsisCount(contentText.getLineCount() - 1);
        if (lines > 0) {
            expandText.setVisibility(View.VISIBLE);
        } else {
            expandText.setVisibility(View.GONE);
        }
    }

    private void showUserInfo() {
        //头像
        ImageLoaderFacade.getInstance().loadImage(
                activity,
                avatarView,
                dynamicBean.getHeadPic(),
                R.drawable.bg_head_default,
                R.drawable.bg_head_default
        );

        //昵称
        nickNameText.setText(dynamicBean.getNickname());

        //是否认证
        if (dynamicBean.isTpAuth()) {
            authIcon.setVisibility(View.VISIBLE);
        } else {
            authIcon.setVisibility(View.GONE);
        }

        //性别图标
        int genderDrawableId = R.drawable.icon_girl_social;
        int genderBgId = R.drawable.bg_chat_female;
        // Any value other than 1 keeps the female icon and background.
        if (dynamicBean.getSex() == 1) {
            genderDrawableId = R.drawable.icon_boy_social;
            genderBgId = R.drawable.bg_chat_male;
        }
        Drawable genderDrawable = getResources().getDrawable(genderDrawableId);// 先得到资源
        Drawable genderBgDrawable = getResources().getDrawable(genderBgId);
        // setCompoundDrawables draws using the drawable's own bounds, so without this size the
        // gender icon would not appear.
        genderDrawable.setBounds(0, 0, genderDrawable.getMinimumWidth(), genderDrawable.getMinimumHeight());
        genderText.setCompoundDrawables(genderDrawable, null, null, null);// 把图标放到文字左边
        genderText.setBackgroundDrawable(genderBgDrawable);
        //年龄
        genderText.setText(dynamicBean.getAge() + "");
        //星座
        if (TextUtils.isEmpty(dynamicBean.getConstellation())) {
            constellationText.setVisibility(View.GONE);
        } else {
            constellationText.setVisibility(View.VISIBLE);
            constellationText.setText(dynamicBean.getConstellation());
        }

    }

    /**
     * Handles the views registered in initListeners; a rapid second tap is dropped before the view
     * id is checked.
     */
    @Override
    public void onClick(View v) {

        //多次点击
        if (UiUtils.isRapidCall()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.rlBack) {
            onBackPressed();
        } else if (id == R.id.ll_comment) {
            // When this screen was opened from the detail screen, going back returns there instead
            // of opening a second detail screen.
            if (fromDetail) {
                onBackPressed();
            } else {
                // The comment path passes true for both flags; the full-text path below passes
                // false for both.
                DynamicDetailActivity.Companion.start(activity, dynamicBean, true, REQUEST_CODE, true);
            }

        } else if (id == R.id.rlUserInfo) {
            OtherInfoActivity.start(activity, dynamicBean.getUid());
        } else if (id == R.id.tvContentAll) {
            if (fromDetail) {
                onBackPressed();
            } else {
                DynamicDetailActivity.Companion.start(activity, dynamicBean, false, REQUEST_CODE, false);
            }

        } else if (id == R.id.ll_chat) {
            openChat();
        }
    }

    private void openChat() {
        RongConversationActivity.start(activity, dynamicBean.getUid(), dynamicBean.getNickname(), dynamicBean.getHeadPic(), false);
    }

    /**
     * Back always goes through releasePlayerAndFinish, so the shared player is detached before the
     * screen closes.
     */
    @Override
    public void onBackPressed() {
        releasePlayerAndFinish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Plays only until the first onStop; a screen returning from the background stays paused
        // until the overlay icon is tapped.
        if (!stopped) {
            // Playback starts 250ms after resume; player is checked again when the runnable runs,
            // so a release in that gap means nothing is played.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (player != null) {
                        player.attachToLayout(videoContainer);
                        player.setPlayListener(playListener);
                        player.getPlayer().setMute(false);
                        // Starts this post's video URL on the shared player, unmuted, after it has
                        // been attached to this screen's container.
                        player.playInternal(dynamicBean.getVideoInfo().getVideoUrl(), true, true);
                        player.getPlayer().setRenderMode(1);
                    }
                }
            }, 250);
        }
    }

    @Override
    protected void onDestroy() {

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // A configuration change keeps the shared player. Otherwise it is detached, and when
        // detachFromItem returns true the static reference is cleared, so start does nothing until
        // a player is stored there again.
        if (player != null && !isChangingConfigurations()) {
            if (player.detachFromItem()) {
                PublishProgressManager.videoDatePrefs = null;
            }
            player = null;
        }

        System.gc();
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, including events this screen posts itself. Type 3 marks the
     * post as greeted; type 1 adds or removes one like, depending on isDeleteFirst.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(DynamicEvent event) {
        if (event.getType() == 3) {
            dynamicBean.setManualGreet(true);
            hiIcon.setSelected(true);
        } else if (event.getType() == 1) {
            // Both the count and the selected icon follow the event, so the count can change by
            // one on each event received.
            if (event.isDeleteFirst()) {
                dynamicBean.setLikeNum(dynamicBean.getLikeNum() + 1);
                dynamicBean.setLike(true);
                flavorIcon.setSelected(true);
            } else {
                dynamicBean.setLikeNum(dynamicBean.getLikeNum() - 1);
                dynamicBean.setLike(false);
                flavorIcon.setSelected(false);
            }
        }

    }

    /**
     * Does the same detach as onDestroy but sets player to null first, so onDestroy then skips it.
     */
    public void releasePlayerAndFinish() {

        if (player != null) {

            if (player.detachFromItem()) {
                PublishProgressManager.videoDatePrefs = null;
            }
            player = null;
        }
        finish();
        // The reverse of the slide animation used when the screen was started.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses and shows the play overlay first, then tells the shared player that the activity
        // paused; both are skipped once player is null.
        pauseVideo();
        if (player != null) {
            player.onActivityPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops later onResume calls from restarting playback.
        stopped = true;
    }

}
