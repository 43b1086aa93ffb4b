/*
 * Builds the header of another user's profile. Once setUserId and setUserInfo have run, it fills
 * in verification icons, gender, age and constellation tags, a voice card, and an album banner
 * whose first page is either an intro video or the head picture. A muted vod player in one shared
 * video view plays that video. The lastPageReached flag, the page listener, the end-of-play event
 * and the OnStopVideoEvent subscriber keep playback and the banner's auto-scroll in step. Taps
 * open follower lists, the image browser, the video player, an angel dialog that can start a chat,
 * and a live room.
 */
package com.zenlemex.chatapp.friends.otheruser.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.lormedex.calridex.common.ExtensionsKt;
import com.lormedex.calridex.common.player.IMediaPlayer;
import com.lormedex.calridex.common.player.MediaPlayer;
import com.lormedex.calridex.common.player.MediaPlayersFactory;
import com.lormedex.calridex.imagebrowser.ImageBrowserActivity;
import com.lormedex.calridex.ui.widget.banner.BannerView;
import com.lormedex.calridex.user.act.FollowersActivity;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.image.ImageLoaderFacade;
import com.gj.basemodule.model.OnStopVideoEvent;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.DateUtil;
import com.gj.basemodule.utils.ScreenUtils;
import com.gj.basemodule.utils.Utils;
import com.gj.rong.activity.RongConversationActivity;
import com.zenlemex.chatapp.dynamic.model.DynamicExtraBean;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.friends.model.Angel;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.zenlemex.chatapp.friends.otheruser.activity.VideoPlayerActivity;
import com.zenlemex.chatapp.mine.others.FollowingActivity;
import com.zenlemex.chatapp.utils.ActivityJumpUtil;
import com.zenlemex.login.LoginHelper;
import com.zenlemex.util.SwitchUtil;
import com.llanyu.yll.R;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import tv.zenlemex.core.util.UiUtils;

/**
 * 对方用户中心,基本信息页面
 */

public class OtherUserHeaderFragment extends OtherUserBaseFragment {
    /**
     * Only ever set to true, by onPageSelected when the last album page is shown. Once set,
     * playVideo no longer starts the intro video, and the end-of-play and stop-event handlers no
     * longer resume the banner's auto-scroll.
     */
    private boolean lastPageReached = false;    //是否完成首页介绍视频播放并滚到最后的照片
    private View videoPlayView; //视频播放view
    private TXVodPlayer vodPlayer;
    private TXVodPlayConfig vodConfig;
    private TXCloudVideoView videoView;
    private ImageView playButtonView;
    private ImageView videoCoverView;
    /**
     * When true, updateUserViews returns before it sets up the banner, and the voice card is not
     * auto-played.
     */
    private boolean readOnly = false;
    private LinearLayout containerLayout;
    private BannerView bannerView;
    /**
     * Rebuilt on each updateUserViews call. Index 0 holds the intro video or the head picture, and
     * gallery items follow. The banner, the page listener and openAlbum all index into this list.
     */
    private ArrayList<AlbumBean> albums;
    private String userId;
    /**
     * Computed in setUserId and passed to the followers and following screens.
     */
    private boolean isSelf;
    TextView tvFollowersCount, tvFollowingCount, tvGender, tvConstellation;
    LinearLayout lySound;
    ImageView ivImg;
    SVGAImageView ivSvga;
    TextView tvTime;
    private ImageView ivAuth, ivRealName, ivPhoneNum, newOneView;
    View groupAngel;
    ImageView ivAngelBorder, ivAngel;
    private ImageView vipLogoView;
    TextView tvLive;
    private TextView onlineView;
    private Angel angel;

    private LinearLayout wealthAndCharmLayout;
    private LinearLayout infoLayout;
    private TextView angelNameView;
    private TextView intimacyLevelView;
    private ImageView wealthView;
    private ImageView charmView;
    private ImageView chatWithView;

    /**
     * Created in initData. toggleSound parses with it, so toggleSound must not run before
     * initData.
     */
    private SVGAParser svgaParser;
    /**
     * Created in initPresenter and released in onDestroy. Its completion listener is attached in
     * initData.
     */
    private MediaPlayer audioPlayer;
    private OtherUserBean user;

    private static boolean isBlank(String str) {
        if (str == null) {
            return false;
        }

        // trim strips leading and trailing characters up to U+0020, including '\n', so the loop
        // only meets '\n' in the middle of the text.
        str = str.trim();
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) != '\n' &&
                    str.charAt(i) != '\u202d') {
                return false;
            }
        }
        return true;
    }

    /**
     * Must be called before the follower, following and angel actions, which all read userId.
     */
    public void setUserId(String userId) {
        this.userId = userId;
        // equals is invoked on the current user's id, so that id must be non-null here.
        isSelf = UserInfoConfig.getInstance().id.equals(userId);
    }

    /**
     * Stores the profile and the read-only flag and redraws at once, so the views bound in
     * initViews must already exist.
     */
    void setUserInfo(OtherUserBean user, boolean readOnly) {
        this.user = user;
        this.readOnly = readOnly;
        updateUserViews();
    }

    /**
     * In check mode it returns before storing the angel, so showAngelDialog keeps acting on the
     * earlier value, which is null by default.
     */
    void showAngel(Angel angel) {
        // 审核模式下, 不显示守护
        if (AppConfig.getInstance().isCheckMode()) {
            return;
        }
        this.angel = angel;

        if (angel == null || angel.isNull()) {
            // 没有天使 不显示
            groupAngel.setVisibility(View.GONE);
        } else {
            groupAngel.setVisibility(View.VISIBLE);
            int intimacyLevel = angel.getIntimacyLevel();
            // A uid of "0" or an intimacy level of 0 both show the empty placeholder.
            // showAngelDialog, however, only treats uid "0" as having no angel.
            if ("0".equals(angel.getUid()) || intimacyLevel == 0) {
                // 还没有守护天使
                angelNameView.setText(R.string.angel);
                angelNameView.setBackgroundResource(R.drawable.bg_others_guade_name);
                ivAngelBorder.setImageResource(R.drawable.btn_others_guade);
                intimacyLevelView.setVisibility(View.INVISIBLE);
            } else {
                angelNameView.setText(angel.getNickname());
                // 有守护天使
                ImageLoaderFacade.getInstance().loadWithResourceIds(activity, ivAngel, angel.getHeadPic(), R.drawable.bg_head_default, R.drawable.bg_head_default);
                intimacyLevelView.setVisibility(View.VISIBLE);
                intimacyLevelView.setText(angel.getLevelName());
                // The result of limit with bounds 1 and 8 is appended to resource names. A level
                // of 3 selects color_intimacy_level_3, bg_others_guade_name_lv3 and
                // img_others_angle_lv3.
                int level = ExtensionsKt.limit(intimacyLevel, 1, 8);
                intimacyLevelView.setTextColor(UiUtils.getColorByName("color_intimacy_level_" + level));
                angelNameView.setBackgroundResource(UiUtils.getDrawableId("bg_others_guade_name_lv" + level));
                ivAngelBorder.setImageResource(UiUtils.getDrawableId("img_others_angle_lv" + level));
            }
        }
    }

    /**
     * Does nothing while no user is set. Otherwise each call rebuilds albums and re-registers the
     * banner factory and listeners, unless readOnly stops it after the status icons.
     */
    private void updateUserViews() {
        if (this.user == null) return;
        String iconUrl = user.headPic;
        String desc;
        String birthday = user.birthday;
        desc = user.signature;
        // 审核模式下隐藏vip相关logo
        if (!AppConfig.getInstance().isCheckMode()) {
            // Outside check mode, vipLevel 1 and 4 show the month icon, 2 the season icon and 3
            // the year icon, and any other value hides the logo. In check mode the logo's
            // visibility is left as it was.
            switch (user.vipLevel) {
                case 1:
                case 4:
                    vipLogoView.setVisibility(View.VISIBLE);
                    vipLogoView.setImageResource(R.drawable.icon_vip_month);
                    break;
                case 2:
                    vipLogoView.setVisibility(View.VISIBLE);
                    vipLogoView.setImageResource(R.drawable.icon_vip_season);
                    break;
                case 3:
                    vipLogoView.setVisibility(View.VISIBLE);
                    vipLogoView.setImageResource(R.drawable.icon_vip_year);
                    break;
                default:
                    vipLogoView.setVisibility(View.GONE);
                    break;
            }
        }
        // Falls back to 1 when sex is null or not numeric, since Integer.parseInt throws
        // NumberFormatException in both cases. A value of 1 picks the male icon and background;
        // any other number picks the female ones.
        int sex = 1;
        try {
            sex = Integer.parseInt(user.sex);
        } catch (NumberFormatException e) {
        }

        if (!TextUtils.isEmpty(iconUrl) && iconUrl.indexOf("://") == -1) {
            iconUrl = "file://" + iconUrl;
        }
        // SwitchUtil decides per sex whether the chat-with icon is shown.
        chatWithView.setVisibility(SwitchUtil.INSTANCE.isChatWith(sex) ? View.VISIBLE : View.GONE);

        int iconGender = (sex == 1 ?
                R.drawable.icon_boy_social
                : R.drawable.icon_girl_social);
        int bgGender = (sex == 1 ?
                R.drawable.bg_user_male
                : R.drawable.bg_user_female);

        Drawable iconDrawable =
                getResources().getDrawable(iconGender);
        Drawable bgDrawable =
                getResources().getDrawable(bgGender);


        // setCompoundDrawables draws with the drawable's own bounds, which start empty. They are
        // set to the minimum size first so the icon is not drawn at zero size.
        iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());
        tvGender.setCompoundDrawables(iconDrawable, null, null, null);
        tvGender.setBackgroundDrawable(bgDrawable);

        String[] birthDate = null;
        if (birthday != null) {
            birthDate = birthday.split("-");
        }
        // Only a birthday with exactly three dash-separated parts shows age and constellation.
        // Otherwise the constellation tag is hidden and the gender tag keeps its previous text.
        if (birthDate != null && birthDate.length == 3) {
            // Age is the current year minus the first part, so a birth year one below the current
            // year gives 1. A negative result leaves the text unchanged.
            int age = DateUtil.getCurrentYear() - Integer.valueOf(birthDate[0]);
            if (age >= 0)
                tvGender.setText(String.valueOf(age));
            // The second and third parts are passed to getZodiacSign as month and day. Its int
            // result goes to setText(int), which treats it as a string resource id.
            int constellation = DateUtil.getZodiacSign(Integer.valueOf(birthDate[1]), Integer.valueOf(birthDate[2]));
            tvConstellation.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_user_constellation));
            tvConstellation.setText(constellation);
            tvConstellation.setVisibility(View.VISIBLE);
            // The male background needs both a non-null sex string and a parsed value of 1. A null
            // sex falls back to 1 above but still gets the female background here.
            if (user.sex != null && sex == 1) {
                tvConstellation.setBackgroundResource(R.drawable.bg_user_constellation_male);

            } else {
                tvConstellation.setBackgroundResource(R.drawable.bg_user_constellation_female);
            }

        } else {
            tvConstellation.setVisibility(View.GONE);
        }

        if (isBlank(desc))
            desc = getString(R.string.empty_bio);

        // A null or empty audioUrl hides the voice card. The length is shown followed by two
        // apostrophes, so 12 becomes 12''.
        if (TextUtils.isEmpty(user.audioUrl)) {
            lySound.setVisibility(View.GONE);
        } else {
            lySound.setVisibility(View.VISIBLE);
            tvTime.setText(user.audioLength + "''");
            // Voice auto-play only happens when there is no intro video, so it does not overlap
            // the video, and never in read-only mode.
            if (TextUtils.isEmpty(user.dvUrl) && !readOnly) {
                toggleSound(); // 如果不显示视频并且播放音频，就自动播放音频吧
            }
        }

        // The first entry is built from dvUrl when present, otherwise from the head picture alone.
        // openAlbum and the page listener rely on it being at index 0.
        albums = new ArrayList<>();
        if (!TextUtils.isEmpty(user.dvUrl)) {//视频首页介绍需要增加到相册集合 第一个位置
            AlbumBean albumBean = new AlbumBean(-1, user.headPic, user.dvUrl, null, 1);
            albums.add(albumBean);
        } else {
            AlbumBean albumBean = new AlbumBean(0, user.headPic, null, 1, 1);
            albums.add(albumBean);
        }
        // The size check runs after each add, so at most 10 gallery items follow the first entry.
        // A gallery of 20 stops once albums reaches 11.
        for (AlbumBean albumBean : user.gallery) {
            albums.add(albumBean);
            //限制相册数量
            if (albums.size() >= 11) {
                break;
            }
        }

        // Only isTPAuth 2, identityVerify 1 and a true isAuthMobile count as verified. Any other
        // value shows the unverified icon.
        if (user.isTPAuth == 2) {
            ivAuth.setImageResource(R.drawable.icon_friends_sfok);
        } else {
            ivAuth.setImageResource(R.drawable.icon_friends_sfno);
        }
        if (user.identityVerify == 1) {
            ivRealName.setImageResource(R.drawable.icon_friends_shiming_ok);
        } else {
            ivRealName.setImageResource(R.drawable.icon_friends_shiming_no);
        }
        if (user.isAuthMobile) {
            ivPhoneNum.setImageResource(R.drawable.icon_friends_phone_ok);
        } else {
            ivPhoneNum.setImageResource(R.drawable.icon_friends_phone_no);
        }
        newOneView.setVisibility(user.novice ? View.VISIBLE : View.GONE);

        if (user.isOnline()) {
            onlineView.setVisibility(View.VISIBLE);
        } else {
            onlineView.setVisibility(View.GONE);
        }

        //只读时不设置相册轮播
        if (readOnly) {
            return;
        }
        // Everything from here sets up the banner, and it runs only when readOnly is false.
        bannerView.setSinglePlay(true);             //设置多图banner 只能播放一个视频
        // bindView may run for any page. The video layout is inflated once and shared, so only one
        // page can host the player at a time.
        bannerView.setViewHolder(new BannerView.ItemViewFactory() {
            @Override
            public View createView(int i) {
                return LayoutInflater.from(requireContext()).inflate(R.layout.item_banner_video_date_detail, null);
            }

            @Override
            public void bindView(View view, int index) {
                ImageView imgVPic = view.findViewById(R.id.vPicture);
                ViewGroup vRootPlay = view.findViewById(R.id.vVideoPlayRoot);
                // The banner's index goes straight into albums, so setData below must receive this
                // same list.
                final AlbumBean item = albums.get(index);
                RequestOptions options = new RequestOptions()
                        .error(R.drawable.bg_head_default);
                Glide.with(activity)
                        .load(item.getUrl())
                        .apply(options)
                        .transition(new DrawableTransitionOptions().crossFade(150))
                        .into(imgVPic);
                // Every item loads its url as a picture. Only mediaType 2 items also attach the
                // shared player view and schedule playback.
                if (item.getMediaType() != 2) {
                    imgVPic.setVisibility(View.VISIBLE);
                } else {
                    //为了考虑是否可以复用 所以这里复用之前的逻辑
                    if (null == videoPlayView) {
                        videoPlayView = View.inflate(activity, R.layout.layout_video_play_view, null);
                        videoView = videoPlayView.findViewById(R.id.vTXCloudVideoView);
                        playButtonView = videoPlayView.findViewById(R.id.vPlay);
                    }
                    videoCoverView = imgVPic;

                    // A view can have only one parent, so the shared player view is added only
                    // while it is detached. If another page already holds it, it stays there.
                    if (videoPlayView.getParent() == null) {
                        vRootPlay.addView(videoPlayView, 0);
                    }

                    //延迟500毫秒后播放视频
                    new Handler().postDelayed(() -> {
                        // Runs 500 ms later on the thread that created the Handler. playVideo
                        // checks lastPageReached at that moment, not at bind time.
                        playVideo(item);
                    }, 500);
                }
            }

            /**
             * 为了做到滑动假如视频片页滚动到最后的图片页后 上下翻页不可以自动播放 所以这里增加判断
             * @param item
             */
            private void playVideo(AlbumBean item) {
                // Starts the intro video in the shared view, pauses the banner's auto-scroll while
                // it plays, and hides the cover and play button. The end-of-play event undoes
                // this.
                if (!lastPageReached) {
                    vodPlayer.setPlayerView(videoView);
                    vodPlayer.startPlay(item.getVideoUrl());
                    bannerView.pauseAutoPlay();
                    videoCoverView.setVisibility(View.GONE);
                    playButtonView.setVisibility(View.GONE);
                }
            }
        });

        // A single entry never auto-scrolls; two or more entries do.
        if (albums.size() == 1) {
            bannerView.setAutoPlayable(false);
        } else {
            bannerView.setAutoPlayable(true);
        }
        bannerView.setData(albums);
        // Tracks the selected page to set lastPageReached and to handle the intro video when the
        // user returns to the first page.
        bannerView.setOnPagerChangedListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                super.onPageSelected(pos);
                Log.d(TAG, "onPageSelected: ------pos------" + pos);
                //相册对象的第一个item就是 首页介绍 视频
                if (pos == (albums.size() - 1)) {
                    // With 4 albums this fires at position 3.
                    lastPageReached = true;
                }

                if (pos == 0) {      //首页 视频介绍
                    // Returning to page 0 before the last page was reached leaves auto-scroll and
                    // the video untouched.
                    if (lastPageReached) {
                        bannerView.pauseAutoPlay();
                        //看完视频回到首页 点击首页的视频可以重新播放一次 以后的item页则页不自动播放
                        if (albums.get(pos).getMediaType() == 2
                                && albums.get(pos).getVideoUrl() != null
                                && !albums.get(pos).getVideoUrl().isEmpty()) {
                            // Only an intro-video entry with a non-empty url is paused and covered
                            // again. The null checks cover the case where bindView never created
                            // the video views.
                            vodPlayer.pause();
                            if (null != videoView &&
                                    null != videoCoverView &&
                                    null != playButtonView) {
                                videoView.onPause();
                                videoCoverView.setVisibility(View.VISIBLE);
                                playButtonView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {        //其他的相册
                    // Any page other than the first resumes auto-scroll, even after
                    // lastPageReached is set.
                    bannerView.resumeAutoPlay();
                }
            }
        });
        // A tapped page is opened through openAlbum with the banner's index.
        bannerView.setOnItemClickListener(index -> openAlbum(index));

    }

    /**
     * Requires login first. A video at index 0 opens the full-screen player; anything else opens
     * the image browser over the pictures.
     */
    private void openAlbum(int index) {
        if (LoginHelper.needLogin(getActivity()))
            return;
        //第一张是封面视频 不是图片 跳转到videoplayeractivity
        if (index == 0 && albums.get(index).getMediaType() == 2) {
            OperationHelper.build().onTargetUserEvent("EnterIntroductionvideoPageOfPersonalHomepage", userId);
            startActivity(new Intent(requireContext(), VideoPlayerActivity.class).putExtra("key_video_url", albums.get(index).getVideoUrl()));
            return;
        }
        ArrayList<String> albumUrls = new ArrayList<>();
        int position = index;
        int i = 0;
        for (AlbumBean albumBean : albums) {
            String url = albumBean.getUrl();
            if (!TextUtils.isEmpty(url)) {
                if (url.indexOf("://") == -1) {
                    url = "file://" + url;
                }
                albumUrls.add(url);
            } else if (i < index) {
                // Empty URLs are dropped, so the position is shifted back by those before the tapped one.
                position--;
            }
            i++;
        }
        OperationHelper.build().onTargetUserEvent("EnterAlbumDetailsPageOfPersonalHomepage", userId);
        ImageBrowserActivity.start(getActivity(), albumUrls, position, false);
    }

    /**
     * Registers with EventBus at most once, because registering the same subscriber twice throws.
     * onDestroy unregisters.
     */
    @Override
    protected void initPresenter() {
        audioPlayer = MediaPlayersFactory.INSTANCE.create(activity.getApplicationContext());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Views must be bound here before setUserInfo, showAngel or bindLiveInfo are called, since
     * those write to the views without null checks.
     */
    @Override
    protected void initViews() {
        tvFollowersCount = rootView.findViewById(R.id.tv_followers_count);
        tvFollowingCount = rootView.findViewById(R.id.tv_following_count);

        tvGender = rootView.findViewById(R.id.tv_gender);
        tvConstellation = rootView.findViewById(R.id.tv_constellation);
        lySound = rootView.findViewById(R.id.lySound);
        ivImg = rootView.findViewById(R.id.ivImg);
        ivSvga = rootView.findViewById(R.id.ivSvga);
        tvTime = rootView.findViewById(R.id.tvTime);
        bannerView = rootView.findViewById(R.id.banner_view);

        ivAuth = rootView.findViewById(R.id.ivAuth);

        ivRealName = rootView.findViewById(R.id.ivRealName);
        ivPhoneNum = rootView.findViewById(R.id.ivPhoneNum);
        newOneView = rootView.findViewById(R.id.ivNewOne);
        groupAngel = rootView.findViewById(R.id.groupAngel);
        ivAngelBorder = rootView.findViewById(R.id.ivAngelBorder);
        ivAngel = rootView.findViewById(R.id.ivAngel);
        onlineView = rootView.findViewById(R.id.tv_online);
        wealthView = rootView.findViewById(R.id.ivWealth);
        charmView = rootView.findViewById(R.id.ivCharm);
        wealthAndCharmLayout = rootView.findViewById(R.id.llWealthAndCharm);
        angelNameView = rootView.findViewById(R.id.tvAngelName);
        intimacyLevelView = rootView.findViewById(R.id.tvIntimacyLevelName);
        infoLayout = rootView.findViewById(R.id.llInfo);
        containerLayout = rootView.findViewById(R.id.ll_container);
        vipLogoView = rootView.findViewById(R.id.ivVipLogo);
        tvLive = rootView.findViewById(R.id.tvLive);
        chatWithView = rootView.findViewById(R.id.ivChatWith);
        // In check mode the angel group is hidden from the start, matching showAngel's early
        // return.
        if (AppConfig.getInstance().isCheckMode()) {
            groupAngel.setVisibility(View.GONE);
        }

        vodConfig = new TXVodPlayConfig();
        vodConfig.setCacheFolderPath("");
        vodConfig.setMaxCacheItems(10);                         //cache 10个视频
        // The vod player is created here and initListeners attaches its listener to it, so
        // initViews must run first. Without looping, playback ends after one pass and raises the
        // end event handled in initListeners.
        vodPlayer = new TXVodPlayer(activity);
        vodPlayer.setConfig(vodConfig);
        vodPlayer.setLoop(false);                       //视频播放器不循环播放
        vodPlayer.setMute(true);                        //播放器静默播放
    }

    private void onFollowersClick(View view) {
        openFollowers();
    }

    /**
     * The count fields and their labels lead to the same two screens. The voice card toggles
     * playback and the angel border opens the angel dialog.
     */
    @Override
    protected void initListeners() {

        tvFollowersCount.setOnClickListener(view -> onFollowersClick(view));
        rootView.findViewById(R.id.tv_followers).setOnClickListener(view -> onFollowersCountClick(view));

        tvFollowingCount.setOnClickListener(view -> onFollowingCountClick(view));
        rootView.findViewById(R.id.tv_following).setOnClickListener(view -> onFollowingClick(view));
        lySound.setOnClickListener(view -> onSoundClick(view));
        ivAngelBorder.setOnClickListener(view -> onAngelClick(view));
        vodPlayer.setVodListener(new ITXVodPlayListener() {
            /**
             * 监听播放事件: 主要用于监听播放状态和播放进度相关的事件
             * @param player 调用此回调的player
             * @param event 事件id，回调的事件如果属于错误事件，则event取值范围是 {@link TXLiveConstants#PLAY_ERR_NET_DISCONNECT} 直播流失败, {@link TXLiveConstants#PLAY_ERR_GET_RTMP_ACC_URL_FAIL} 获取加速拉流地址失败
             *              如果属于普通事件，则取值范围返回 {@link TXLiveConstants#PLAY_EVT_CONNECT_SUCC}连接服务器成功, {@link TXLiveConstants#PLAY_EVT_RTMP_STREAM_BEGIN}开始播放视频
             * @param bundle 保留字段，用于扩展
             *               EVT_PARAM1 -> TXLiveConstants#NET_STATUS_VIDEO_WIDTH    视频宽度
             *               EVT_PARAM2 -> TXLiveConstants#NET_STATUS_VIDEO_HEIGHT   视频高度
             *               EVT_MSG    -> "视频播放开始"
             *               EVT_TIME   ->  事件发生的 UTC 毫秒时间戳
             */
            @Override
            public void onPlayEvent(TXVodPlayer player, int event, Bundle bundle) {
                //播放完毕
                if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
                    // After the intro video ends, the cover and play button return, and
                    // auto-scroll resumes when there is more than one album. None of this happens
                    // once the last page has been reached.
                    if (!lastPageReached) {
                        //重置视频cover界面 让用户可以重复播放视频 并自动播放相册图片的轮播
                        videoCoverView.setVisibility(View.VISIBLE);
                        playButtonView.setVisibility(View.VISIBLE);
                        if (albums.size() > 1) {
                            bannerView.resumeAutoPlay();
                        }
                    }
                }
            }

            /**
             * 监听播放状态信息: 主要用来监听用网状态，包括CPU负载，分辨率，音视频帧率，码率，缓冲时长，缓存大小
             * @param player 调用此回调的player
             * @param bundle 直播相关的状态参数
             */
            @Override
            public void onNetStatus(TXVodPlayer player, Bundle bundle) {

            }
        });
    }

    private void onFollowersCountClick(View view) {
        openFollowers();
    }

    private void onFollowingCountClick(View view) {
        openFollowing();
    }

    private void onFollowingClick(View view) {
        openFollowing();
    }

    private void onSoundClick(View view) {
        toggleSound();
    }

    private void onAngelClick(View view) {
        showAngelDialog();
    }

    /**
     * 翻页停止播放的监听事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OnStopVideoEvent event) {
        // Each reference is null-checked because this event may arrive before bindView has created
        // the video views. The banner resumes auto-scroll only while the last page has not been
        // reached.
        if (null != vodPlayer) {
            vodPlayer.pause();
        }
        if (null != videoView) {
            videoView.onPause();
        }
        if (null != videoCoverView)
            videoCoverView.setVisibility(View.VISIBLE);
        if (null != playButtonView)
            playButtonView.setVisibility(View.VISIBLE);
        if (!lastPageReached) {
            bannerView.resumeAutoPlay();
        }
    }

    /**
     * onCompletion restores the still icon and the length text, reading user, which toggleSound
     * has already checked is set.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        //初始化动画解析，避免每次动画初始化时间，提前初始化
        svgaParser = new SVGAParser(activity);
        audioPlayer.setEventListener(new IMediaPlayer.SimpleEventListener() {
            @Override
            public void onCompletion() {
                ivImg.setVisibility(View.VISIBLE);
                ivSvga.stopAnimation();
                tvTime.setText(user.audioLength + "''");
            }

            @Override
            public void onError(@NotNull Exception e) {
                UiUtils.showToastRes(R.string.record_play_fail);
            }
        });
    }

    /**
     * A shown ivImg is taken as the idle state. If ivImg is not shown, the player is resumed and
     * the still icon restored. Otherwise playback starts, and the icon is swapped for the
     * animation once the animation is parsed.
     */
    private void toggleSound() {
        if (!ivImg.isShown()) {
            audioPlayer.resume();
            ivImg.setVisibility(View.VISIBLE);
            ivSvga.stopAnimation();
        } else {
            // Nothing plays until setUserInfo has supplied a user.
            if (user != null) {
                audioPlayer.resume();
                audioPlayer.play(user.audioUrl);
                // The icon swap happens only after the animation asset parses. On a parse error
                // the audio still plays and the still icon stays visible.
                svgaParser.parse("sound_card_play.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                        ivSvga.setVisibility(View.VISIBLE);
                        ivImg.setVisibility(View.GONE);
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        ivSvga.setImageDrawable(drawable);
                        ivSvga.startAnimation();
                    }

                    @Override
                    public void onError() {
                    }

                });
            }
        }
    }

    /**
     * Leaving the screen resets the voice card to its idle icon, the same as onPause.
     */
    @Override
    public void onStop() {
        super.onStop();
        audioPlayer.resume();
        ivImg.setVisibility(View.VISIBLE);
        ivSvga.stopAnimation();
    }

    /**
     * Also pauses the intro video and shows its cover, but only if bindView has created every
     * video view.
     */
    @Override
    public void onPause() {
        super.onPause();
        audioPlayer.resume();
        ivImg.setVisibility(View.VISIBLE);
        ivSvga.stopAnimation();
        if (null != vodPlayer && null != videoView && null != playButtonView && null != videoCoverView) {
            vodPlayer.pause();
            videoView.onPause();
            playButtonView.setVisibility(View.VISIBLE);
            videoCoverView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both list screens do nothing until setUserInfo has run, and they take userId and isSelf from
     * setUserId.
     */
    public void openFollowers() {
        if (user == null) {
            return;
        }
        FollowersActivity.actionStart(activity, userId, isSelf, BaseMFragmentActivity.DEFAULT_FLAGS);
    }

    public void openFollowing() {
        if (user == null) {
            return;
        }
        FollowingActivity.actionStart(activity, userId, isSelf, BaseMFragmentActivity.DEFAULT_FLAGS);
    }

    /**
     * The vod player is stopped and its view destroyed before super.onDestroy. The audio player is
     * released and EventBus unregistered afterwards.
     */
    @Override
    public void onDestroy() {
        if (vodPlayer != null) {
            vodPlayer.stopPlay(true);
        }
        if (videoView != null) {
            videoView.onDestroy();
        }
        super.onDestroy();
        audioPlayer.release();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 显示天使弹框
     */
    private void showAngelDialog() {
        // Checks run in order. The user's own profile shows a toast and a missing angel does
        // nothing. A uid of "0" offers the become-angel dialog. If the current user is already the
        // angel, a toast is shown; otherwise the existing angel's dialog opens.
        if (TextUtils.equals(userId, UserInfoConfig.getInstance().id)) {
            // 自己不能作为天使
            UiUtils.showToastRes(R.string.can_not_be_own_angel);
            return;
        }
        if (angel == null || angel.isNull()) {
            return;
        } else {
            if ("0".equals(angel.getUid())) {
                //还没有天使 显示选天使dialog
                View dialogAngelView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_to_other_angel, null);
                CornerImageView ivAvatar = dialogAngelView.findViewById(R.id.ivAvatar);
                TextView tvRequire = dialogAngelView.findViewById(R.id.tvRequire);
                TextView tvCurrentValue = dialogAngelView.findViewById(R.id.tvCurrentValue);
                TextView tvCancel = dialogAngelView.findViewById(R.id.tvCancel);
                TextView tvConfirm = dialogAngelView.findViewById(R.id.tvConfirm);
                if (this.user != null) {
                    ImageLoaderFacade.getInstance().loadWithResourceIds(getContext(), ivAvatar, user.headPic, R.drawable.bg_head_default, R.drawable.bg_head_default);
                } else {
                    ivAvatar.setImageResource(R.drawable.bg_head_default);
                }
                tvRequire.setText(UiUtils.getString(R.string.familiar_value, angel.getMinIntimacy()));
                tvCurrentValue.setText(UiUtils.getString(R.string.current_familiar_value_is, angel.getMyIntimacy()));
                double scale = 1.08;
                // Width is the screen width minus 60 dp, scaled by 1.08. On a 1080 px screen at 3x
                // density that is (1080 - 180) * 1.08 = 972 px.
                int width = (int) ((ScreenUtils.getScreenWidthPixels(getContext()) - DensityUtil.dp2px((float) 60)) * scale);
                CommonDialog dialog = new CommonDialog.DialogBuilder(getContext())
                        .setCornerRadius(19.0f)
                        .setWidth(width)
                        .setContentView(dialogAngelView)
                        .build();
                // Both buttons dismiss the dialog; only confirm goes on to startChat.
                tvCancel.setOnClickListener(v -> cancelAngelDialog(dialog, v));
                tvConfirm.setOnClickListener(v -> confirmAngelDialog(dialog, v));
                dialog.show();
            } else {
                if (TextUtils.equals(UserInfoConfig.getInstance().id, angel.getUid())) {
                    // 自己是该天使
                    UiUtils.showToastRes(R.string.you_are_angel);
                    return;
                }
                // 有天使 显示天使dialog
                View dialogAngelView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_other_angel, null);
                CornerImageView ivAvatar = dialogAngelView.findViewById(R.id.ivAvatar);
                CornerImageView ivAvatarAngel = dialogAngelView.findViewById(R.id.ivAvatarAngel);
                TextView tvRequire = dialogAngelView.findViewById(R.id.tvRequire);
                TextView tvCurrentValue = dialogAngelView.findViewById(R.id.tvCurrentValue);
                TextView tvCancel = dialogAngelView.findViewById(R.id.tvCancel);
                TextView tvConfirm = dialogAngelView.findViewById(R.id.tvConfirm);
                TextView tvAngelName = dialogAngelView.findViewById(R.id.tvAngelNickname);
                tvAngelName.setText(UiUtils.getString(R.string.angel_nickname, angel.getNickname()));
                if (this.user != null) {
                    ImageLoaderFacade.getInstance().loadWithResourceIds(getContext(), ivAvatar, user.headPic, R.drawable.bg_head_default, R.drawable.bg_head_default);
                } else {
                    ivAvatar.setImageResource(R.drawable.bg_head_default);
                }
                ImageLoaderFacade.getInstance().loadWithResourceIds(getContext(), ivAvatarAngel, angel.getHeadPic(), R.drawable.bg_head_default, R.drawable.bg_head_default);
                tvRequire.setText(UiUtils.getString(R.string.familiar_value, angel.getMinIntimacy()));
                tvCurrentValue.setText(UiUtils.getString(R.string.current_familiar_value_is, angel.getMyIntimacy()));
                double scale = 1.1;
                // This dialog uses 45 dp and 1.1 instead. On the same 1080 px screen at 3x
                // density, (1080 - 135) * 1.1 = 1039.5, truncated to 1039 px.
                int width = (int) ((ScreenUtils.getScreenWidthPixels(getContext()) - DensityUtil.dp2px((float) 45)) * scale);
                CommonDialog dialog = new CommonDialog.DialogBuilder(getContext())
                        .setCornerRadius(19.0f)
                        .setWidth(width)
                        .setContentView(dialogAngelView)
                        .build();
                tvCancel.setOnClickListener(v -> cancelOtherAngelDialog(dialog, v));
                tvConfirm.setOnClickListener(v -> confirmOtherAngelDialog(dialog, v));
                dialog.show();
            }
        }
    }

    private static void cancelAngelDialog(CommonDialog dialog, View v) {
        dialog.dismiss();
    }

    private void confirmAngelDialog(CommonDialog dialog, View v) {
        dialog.dismiss();
        startChat();
    }

    private static void cancelOtherAngelDialog(CommonDialog dialog, View v) {
        dialog.dismiss();
    }

    private void confirmOtherAngelDialog(CommonDialog dialog, View v) {
        dialog.dismiss();
        startChat();
    }

    /**
     * Sets chatStarted before opening the conversation, so the host can read it through
     * isChatStarted and clear it with setChatStarted. An empty id falls back to beautyId.
     */
    private void startChat() {
        if (user == null) return;
        chatStarted = true;
        String chatUserId = TextUtils.isEmpty(user.id) ? user.beautyId : user.id;
        RongConversationActivity.start(activity, chatUserId, user.nickname, user.headPic, true, false, 2, "1");
    }

    /**
     * Stays true after a chat has been opened until setChatStarted clears it.
     */
    private boolean chatStarted;

    public boolean isChatStarted() {
        return chatStarted;
    }

    public void setChatStarted(boolean chatStarted) {
        this.chatStarted = chatStarted;
    }

    /**
     * The wealth and charm row shows only when extra is non-null and has levels. The live tag is
     * updated only for a non-null extra and is visible only while playing.
     */
    public void bindLiveInfo(DynamicExtraBean extra) {
        if (extra == null || !extra.isHaveLevel()) {
            wealthAndCharmLayout.setVisibility(View.GONE);
        } else {
            wealthAndCharmLayout.setVisibility(View.VISIBLE);
            ImageLoaderFacade.getInstance().loadPlain(activity, wealthView, Utils.getWealthLevelUrl(extra.getWealthLevel()));
            ImageLoaderFacade.getInstance().loadPlain(activity, charmView, Utils.getCharmLevelUrl(extra.getCharmLevel()));
        }
        if (extra != null) {
            tvLive.setText(extra.isPlaying() ? R.string.playing : R.string.rest);
            tvLive.setSelected(extra.isPlaying());
            tvLive.setVisibility(extra.isPlaying() ? View.VISIBLE : View.GONE);
            tvLive.setOnClickListener(view -> openLiveRoom(extra, view));
        }
    }

    /**
     * Opens the live room for the extra's rid. It is wired up in bindLiveInfo.
     */
    private void openLiveRoom(DynamicExtraBean extra, View view) {
        ActivityJumpUtil.INSTANCE.toLiveMediaPlayerActivity(getContext(), extra.getRid());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_header;
    }
}
