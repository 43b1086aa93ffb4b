/*
 * Shows the profile tab of another user's page: gallery, personality, interest and base-info tags,
 * signature, ID, gifts, a personal showcase picture or muted looping video, a familiar-rank list
 * and a family card. Data arrives through the public update methods, which store it and redraw the
 * matching sections. updateUser's redraw waits until initViews has looked up the views, and
 * initViews then draws any user already stored. Taps lead to gallery, image-browser, base-info,
 * rank, dynamic, family and video pages, and most of them first pass rapid-tap and login checks.
 * updateVideoPlayback, onResume and onPause play or pause the showcase video depending on how much
 * of its picture is on screen, and EventBus family-exit events hide the family card.
 */
package com.zenlemex.chatapp.friends.otheruser.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lormedex.calridex.common.ExtensionsKt;
import com.lormedex.calridex.imagebrowser.ImageBrowserActivity;
import com.lormedex.calridex.ui.widget.recyclerview.GridItemDecoration;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.image.ImageLoadCallback;
import com.gj.basemodule.image.ImageLoaderFacade;
import com.gj.basemodule.model.OnStopVideoEvent;
import com.gj.basemodule.model.Tag;
import com.google.android.flexbox.FlexboxLayout;
import com.zenlemex.chatapp.activity.FamilyDetailActivity;
import com.zenlemex.chatapp.activity.GalleryActivity;
import com.zenlemex.chatapp.dynamic.activity.DynamicActivity;
import com.zenlemex.chatapp.event.OnExitFamilyEvent;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.friends.model.BaseInfoModel;
import com.zenlemex.chatapp.friends.model.FamiliarRankBean;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.zenlemex.chatapp.friends.otheruser.OtherFamiliarRankView;
import com.zenlemex.chatapp.friends.otheruser.activity.FamiliarRankActivity;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherBaseInfoActivity;
import com.zenlemex.chatapp.friends.otheruser.activity.VideoPlayerActivity;
import com.zenlemex.chatapp.mine.edituser.ui.TagConstants;
import com.zenlemex.chatapp.model.MyGiftModel;
import com.zenlemex.chatapp.model.response.FamilyCreateResponse;
import com.zenlemex.chatapp.widgets.FlexBoxLayoutMaxLines;
import com.zenlemex.chatapp.widgets.item.AlbumItemBinder;
import com.zenlemex.chatapp.widgets.item.DynamicItemBinder;
import com.zenlemex.chatapp.widgets.item.GalleryItemDecoration;
import com.zenlemex.chatapp.widgets.item.MyGiftItemBinder;
import com.zenlemex.login.LoginHelper;
import com.zenlemex.login.model.MFConfig;
import com.llanyu.yll.R;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.image.ImageManager;
import tv.zenlemex.core.util.UiUtils;

/**
 * Every view field below is null until initViews runs, which is why refreshProfile checks
 * scrollView before touching any of them.
 */
public class OthersProfileFragment extends OtherUserBaseFragment {
    RelativeLayout galleryGroup;
    RelativeLayout dynamicGroup;
    RelativeLayout personalityTagsGroup;
    RelativeLayout basicInfoLayout;
    RelativeLayout infoTagsGroup;
    FlexboxLayout personalityTagsLayout;
    RelativeLayout interestTagsGroup;
    FlexboxLayout interestTagsLayout;
    FlexBoxLayoutMaxLines infoTagsLayout;
    TextView signTypeText;
    TextView emptyText;
    RelativeLayout signTypeGroup;
    RecyclerView galleryRecyclerView;
    RecyclerView dynamicRecyclerView;
    RecyclerView giftsRecyclerView;
    RelativeLayout giftsGroup;
    NestedScrollView scrollView;
    private ImageView galleryArrow;
    private ImageView dynamicArrow;
    /**
     * One MultiTypeAdapter per list; each registers exactly one item type in initViews, so the
     * gallery list holds only AlbumBean, the dynamic list only String and the gift list only
     * MyGiftModel.
     */
    private MultiTypeAdapter galleryAdapter;
    private MultiTypeAdapter dynamicAdapter;
    private MultiTypeAdapter giftAdapter;
    private OtherFamiliarRankView familiarRankView;
    private RelativeLayout familyLayout;
    private ImageView familyHostAvatar;
    private TextView familyNameText;
    private TextView familyMemberCountText;
    /**
     * Position of the last finger-down on the dynamic list, compared against the lift position to
     * tell a tap from a scroll.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * Family last given to updateFamily; its fid opens the detail page and is matched against exit
     * events, and it stays null until updateFamily runs.
     */
    private FamilyCreateResponse familyInfo;
    private ImageView familyFrameImage;
    private ImageView familyMedalImage;
    /**
     * Profile being shown; set by updateUser and read by refreshProfile, the video methods and
     * most click handlers.
     */
    private OtherUserBean otherUser;
    /**
     * Gifts and dynamic items are kept so their sections can be redrawn from the stored lists.
     */
    private List<MyGiftModel> gifts;
    private TextView idText;
    private List<String> dynamicItems;
    private List<FamiliarRankBean> familiarRanks;
    private RelativeLayout individualLayout;
    private TextView individualContentText;
    private ImageView individualImage;
    private ImageView playIndividualImage;
    /**
     * Created once by initVideoPlayer when the profile has a video; while it is null every
     * playback method returns early.
     */
    private TXVodPlayer vodPlayer;
    private TXCloudVideoView videoView;
    /**
     * True while this fragment has the player running; updateVideoPlayback only acts when the
     * on-screen state differs from this flag, so repeated calls neither restart nor re-pause the
     * video.
     */
    private boolean videoPlaying;
    /**
     * Set on the first play, so later plays call resume instead of startPlay with the URL again.
     */
    private boolean videoStarted;
    private View familyGroup;
    private TextView familyText;

    /**
     * Takes no arguments; all data reaches the fragment later through the update methods.
     */
    public static OthersProfileFragment newInstance() {
        return new OthersProfileFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_other_user_profile;
    }

    @SuppressLint({"WrongConstant", "ClickableViewAccessibility"})
    @Override
    protected void initViews() {
        // These lookups fill the fields that refreshProfile and the render methods draw into;
        // until they run, refreshProfile returns without doing anything.
        galleryGroup = rootView.findViewById(R.id.group_gallery);
        dynamicGroup = rootView.findViewById(R.id.group_dynamic);
        personalityTagsGroup = rootView.findViewById(R.id.group_personality_tags);
        basicInfoLayout = rootView.findViewById(R.id.rlBasicInfo);
        infoTagsGroup = rootView.findViewById(R.id.group_info_tags);
        personalityTagsLayout = rootView.findViewById(R.id.fl_personality_tags);
        interestTagsGroup = rootView.findViewById(R.id.group_interest_tags);
        interestTagsLayout = rootView.findViewById(R.id.fl_interest_tags);
        infoTagsLayout = rootView.findViewById(R.id.fl_info_tags);
        signTypeGroup = rootView.findViewById(R.id.group_sign_type);
        signTypeText = rootView.findViewById(R.id.tv_sign_type);
        emptyText = rootView.findViewById(R.id.tv_empty);
        scrollView = rootView.findViewById(R.id.scroll_view);
        galleryRecyclerView = rootView.findViewById(R.id.galleryRecyclerView);
        dynamicRecyclerView = rootView.findViewById(R.id.dynamicRecyclerView);
        giftsRecyclerView = rootView.findViewById(R.id.recycler_gifts);
        galleryArrow = rootView.findViewById(R.id.galleryRight);
        dynamicArrow = rootView.findViewById(R.id.dynamicRight);
        individualLayout = rootView.findViewById(R.id.rlIndividual);
        individualContentText = rootView.findViewById(R.id.tvIndividualContent);
        individualImage = rootView.findViewById(R.id.ivIndividual);
        playIndividualImage = rootView.findViewById(R.id.ivPlayIndividual);
        videoView = rootView.findViewById(R.id.vTXCloudVideoView);
        giftsGroup = rootView.findViewById(R.id.group_gifts);
        familiarRankView = rootView.findViewById(R.id.viewFamiliarRank);
        idText = rootView.findViewById(R.id.tv_id);
        familyText = rootView.findViewById(R.id.tvFamily);
        familyGroup = rootView.findViewById(R.id.llFamily);
        familyLayout = rootView.findViewById(R.id.rlFamily);
        familyHostAvatar = rootView.findViewById(R.id.civFamilyHost);
        familyNameText = rootView.findViewById(R.id.tvFamilyName);
        familyMemberCountText = rootView.findViewById(R.id.tvFamilyMemCount);
        familyFrameImage = rootView.findViewById(R.id.ivFamilyFrame);
        familyMedalImage = rootView.findViewById(R.id.ivFamilyMedal);

        galleryAdapter = new MultiTypeAdapter();
        // Each gallery cell reports its adapter position, which openImageBrowser converts into the
        // browser's index.
        galleryAdapter.register(AlbumBean.class, new AlbumItemBinder(position -> openImageBrowser(position)));
        galleryRecyclerView.setAdapter(galleryAdapter);
        galleryRecyclerView.addItemDecoration(new GalleryItemDecoration());

        dynamicAdapter = new MultiTypeAdapter();
        // Tapping any dynamic item opens the owner's dynamic page, as do the arrow, the whole
        // group and plain taps on the list.
        dynamicAdapter.register(String.class, new DynamicItemBinder(() -> openDynamicPage()));
        dynamicRecyclerView.setAdapter(dynamicAdapter);
        dynamicRecyclerView.addItemDecoration(new GalleryItemDecoration());
        // A release within 5 pixels of the press on both axes counts as a tap and opens the
        // dynamic page; for example, a press at (100, 40) released at (103, 44) counts, but one
        // released at (100, 60) does not. Returning false leaves every event to the RecyclerView,
        // so scrolling still works.
        dynamicRecyclerView.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchDownX = event.getX();
                touchDownY = event.getY();
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (view.getId() != 0) {
                    if (Math.abs(touchDownX - event.getX()) <= 5.0F && Math.abs(touchDownY - event.getY()) <= 5.0F) {
                        openDynamicPage();
                    }
                }
            }
            return false;
        });

        giftAdapter = new MultiTypeAdapter();
        giftAdapter.register(MyGiftModel.class, new MyGiftItemBinder());
        giftsRecyclerView.setAdapter(giftAdapter);
        giftsRecyclerView.addItemDecoration(new GridItemDecoration(4,
                UiUtils.dpToPx(7), UiUtils.dpToPx(10), true));

        dynamicGroup.setOnClickListener(view -> {
            openDynamicPage();
        });
        // a user handed on before the views were made is drawn now
        if (otherUser != null) refreshProfile();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so family-exit events reach
        // onMainEvent for the fragment's whole life, not only while it is on screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view resumes before playback is reconsidered, mirroring onPause, which pauses the
        // player first; updateVideoPlayback then restarts the video only if enough of the picture
        // is visible.
        if (videoView != null) {
            videoView.onResume();
        }
        if (vodPlayer != null) {
            updateVideoPlayback();
        }
    }

    @Override
    public void onPause() {
        // The player pauses before the view does, so no frame is drawn into a paused view.
        // videoPlaying is reset here, so onResume resumes playback if the image is still in view.
        if (vodPlayer != null) {
            vodPlayer.pause();
            videoPlaying = false;
        }
        if (videoView != null) {
            videoView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The player is stopped before the video view is destroyed, so it no longer renders into
        // that view.
        if (vodPlayer != null) {
            vodPlayer.stopPlay(true);
        }
        if (videoView != null) {
            videoView.onDestroy();
        }
        super.onDestroy();
        // Pairs with the register call in onCreate; without it the default EventBus would keep
        // referencing this fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initPresenter() {
        // do nothing
    }

    @Override
    protected void initListeners() {
        // Every handler wired here checks login before opening its page; the base-info row and the
        // info-tag row both open the same page with otherUser.baseInfo.
        galleryArrow.setOnClickListener(this::onGalleryClick);
        dynamicArrow.setOnClickListener(this::onDynamicArrowClick);
        basicInfoLayout.setOnClickListener(this::onBasicInfoClick);
        infoTagsGroup.setOnClickListener(this::onInfoTagsClick);
        // Title taps and item taps both open the full familiar-rank page for the profile owner;
        // the tapped item's id does not change where they go.
        familiarRankView.setOnItemClickListener(new OtherFamiliarRankView.OnItemClickListener() {
            @Override
            public void onTitleClick() {
                // isRapidCall returning true drops a repeated tap, and needLogin returning true
                // stops the jump; the same pair of checks guards most handlers below.
                if (UiUtils.isRapidCall()) {
                    return;
                }
                if (LoginHelper.needLogin(getActivity())) {
                    return;
                }
                FamiliarRankActivity.Companion.start(getContext(), otherUser.id);
            }

            @Override
            public void onItemClick(String id) {
                if (UiUtils.isRapidCall()) {
                    return;
                }
                if (LoginHelper.needLogin(getActivity())) {
                    return;
                }
                FamiliarRankActivity.Companion.start(getContext(), otherUser.id);
            }
        });
        familyLayout.setOnClickListener(this::onFamilyClick);
    }

    /**
     * Returns early if no user has been set or login is required; otherwise it records an
     * operation event with the owner's id and passes the whole gallery list, nickname and id to
     * GalleryActivity.
     */
    private void onGalleryClick(View view) {
        if (otherUser == null) {
            return;
        }
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }
        // The event name distinguishes the album-list entry from the album-detail entry logged in
        // openImageBrowser.
        OperationHelper.build().onTargetUserEvent("EnterAlbumListOfPersonalHomepage", otherUser.id);
        GalleryActivity.start(activity, otherUser.gallery, otherUser.nickname, otherUser.id);
    }

    private void onDynamicArrowClick(View view) {
        openDynamicPage();
    }

    private void onBasicInfoClick(View view) {
        if (UiUtils.isRapidCall()) {
            return;
        }
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }
        OtherBaseInfoActivity.start(activity, otherUser.baseInfo);
    }

    private void onInfoTagsClick(View view) {
        if (UiUtils.isRapidCall()) {
            return;
        }
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }
        OtherBaseInfoActivity.start(activity, otherUser.baseInfo);
    }

    private void onFamilyClick(View view) {
        if (UiUtils.isRapidCall()) {
            return;
        }
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }
        // Opens the family detail page for the stored family's fid with request code 100.
        FamilyDetailActivity.Companion.start(activity, familyInfo.fid, 100);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The dynamic section starts hidden whichever check-mode setting is active.
        if (AppConfig.getInstance().isCheckMode()) {
            dynamicGroup.setVisibility(View.GONE);
        } else {
            dynamicGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by the dynamic arrow, the group click, item taps and list taps; it checks only login,
     * then opens the owner's dynamic page with their id and nickname.
     */
    private void openDynamicPage() {
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }
        DynamicActivity.Companion.start(activity, otherUser.id, otherUser.nickname);
    }

    private void openImageBrowser(int position) {
        if (UiUtils.isRapidCall()) {
            return;
        }
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }
        if (otherUser == null) {
            return;
        }
        // The user check above runs before this event is logged, so the event always carries a
        // real id.
        OperationHelper.build().onTargetUserEvent("EnterAlbumDetailsPageOfPersonalHomepage", otherUser.id);
        Intent i = new Intent(activity, ImageBrowserActivity.class);
        ArrayList<String> images = new ArrayList<>();
        // The cast holds because only AlbumBean is registered in this adapter and refreshProfile
        // fills it from otherUser.gallery.
        List<AlbumBean> dataList = (List<AlbumBean>) (List) galleryAdapter.getItems();
        for (AlbumBean albumBean : dataList) {
            String url = albumBean.getUrl();
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            if (url.indexOf("://") == -1) {
                url = "file://" + url;
            }
            images.add(url);
        }
        i.putExtra("image_url", images);
        // The dropped empty entries before the tapped one are taken off its position.
        int showPosition = position;
        // Example: items [a, empty, b, c] with c tapped at position 3 give the image list [a, b,
        // c]; one empty entry lies before c, so showPosition becomes 2, which is c's index in the
        // list sent. The size bound stops the loop at the end of the list if position is past it.
        for (int n = 0; n < position && n < dataList.size(); n++) {
            if (TextUtils.isEmpty(dataList.get(n).getUrl())) {
                showPosition--;
            }
        }
        i.putExtra("init_show_position", showPosition);
        i.putExtra(ImageBrowserActivity.EXTRA_SHOW_DELETE, false);
        // Started for a result with request code 102, the same code openProfilePicture uses.
        startActivityForResult(i, 102);
    }

    /**
     * 渲染个性标签
     *
     * @param personalityTags
     */
    public void renderPersonalityTags(List<Tag> personalityTags) {
        // Old tag views are removed first, so each refresh replaces the tags instead of appending
        // to them; each tag is 29dp tall with 5dp above and below and 8dp on its right, converted
        // to pixels for this screen.
        personalityTagsLayout.removeAllViews();
        for (int i = 0; i < personalityTags.size(); i++) {
            String tagName = personalityTags.get(i).name;

            TextView textView = createPersonalityTagView(tagName, i);

            int tagHeight = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(29f);
            int marginTop = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(5f);
            int marginRight = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(8f);

            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, tagHeight);
            layoutParams.setMargins(0, marginTop, marginRight, marginTop);

            personalityTagsLayout.addView(textView, layoutParams);
        }
    }

    /**
     * 渲染兴趣标签
     *
     * @param interestTags
     */
    private void renderInterestTags(List<Tag> interestTags) {
        // Same sizing as the personality row; each view takes its colours from the tag's tag_type.
        interestTagsLayout.removeAllViews();
        for (int i = 0; i < interestTags.size(); i++) {
            Tag tag = interestTags.get(i);
            String tagName = tag.name;

            TextView textView = createInterestTagView(tagName, tag.tag_type);
            int tagHeight = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(29f);
            int marginTop = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(5f);
            int marginRight = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(8f);

            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, tagHeight);
            layoutParams.setMargins(0, marginTop, marginRight, marginTop);

            interestTagsLayout.addView(textView, layoutParams);
        }
    }

    /**
     * 渲染基本信息
     *
     * @param infos
     */
    private void renderInfoTags(List<BaseInfoModel> infos) {
        // The row is cleared and given a maximum of 4 lines before any views are added.
        infoTagsLayout.removeAllViews();
        infoTagsLayout.setMaxLine(4);
        for (int i = 0; i < infos.size(); i++) {
            BaseInfoModel info = infos.get(i);

            // Each info tag's text is the base_info_tag string resource filled with the item's
            // name and title as its two arguments.
            TextView textView = createInfoTagView(info.name, info.title);

            int tagHeight = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(29f);
            int marginTop = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(5f);
            int marginRight = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(8f);

            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, tagHeight);
            layoutParams.setMargins(0, marginTop, marginRight, marginTop);

            infoTagsLayout.addView(textView, layoutParams);
        }
    }

    /**
     * 创建个性标签View
     *
     * @param name
     * @param index
     * @return
     */
    private TextView createPersonalityTagView(String name, int index) {
        // Every personality tag gets the same bg_tag_10 background; index has no effect on it.
        TextView tagView = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_personality_tag, null);
        tagView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_tag_10));
        tagView.setText(name);
        return tagView;
    }

    /**
     * 创建标签View
     *
     * @param tagName
     * @return
     */
    private TextView createInterestTagView(String tagName, int tag_type) {
        TextView tagView = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_recommend_tag, null);
        tagView.setText(tagName);

        // tag_type is used directly as an index into TAG_COLORS and TAG_BACKGROUNDS, so it must be
        // valid for both arrays; -1 keeps the look of item_recommend_tag. refreshProfile sets
        // values 2 to 6 for the new-format categories.
        if (tag_type != -1) {//系统标签需要颜色和背景处理
            tagView.setTextColor(tagView.getResources().getColor(TagConstants.TAG_COLORS[tag_type]));
            tagView.setBackgroundResource(TagConstants.TAG_BACKGROUNDS[tag_type]);
        }

        return tagView;
    }

    private TextView createInfoTagView(String categoryName, String tagName) {
        TextView tagView = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_recommend_tag, null);
        tagView.setText(UiUtils.getString(R.string.base_info_tag, categoryName, tagName));
        return tagView;
    }

    private void updateDynamicList() {
        // A null or empty list hides the section and leaves the adapter's earlier items in place.
        if (dynamicItems == null || dynamicItems.isEmpty()) {
            dynamicGroup.setVisibility(View.GONE);
            return;
        }
        if (!AppConfig.getInstance().isCheckMode()) {
            dynamicGroup.setVisibility(View.GONE);
        }
        // The items are replaced as a whole and the entire list is redrawn.
        dynamicAdapter.setItems(dynamicItems);
        dynamicAdapter.notifyDataSetChanged();
    }

    private void updateGiftList() {
        // The gift section is shown only when there is at least one gift and MFConfig's
        // hideGiftConfig does not contain 1; in every other case it is hidden.
        if (gifts != null && gifts.size() > 0) {
            if (!MFConfig.getInstance().hideGiftConfig.contains(1)) {
                giftsGroup.setVisibility(View.VISIBLE);
                giftAdapter.setItems(gifts);
                giftAdapter.notifyDataSetChanged();
                return;
            }
        }
        giftsGroup.setVisibility(View.GONE);
    }

    /**
     * The user is stored even before the views exist; refreshProfile then returns at once and
     * initViews draws the profile later.
     */
    public void updateUser(OtherUserBean otherUser) {
        this.otherUser = otherUser;
        refreshProfile();
    }

    public void updateGifts(List<MyGiftModel> gifts) {
        this.gifts = gifts;
        updateGiftList();
    }

    /**
     * Ranks are stored and handed straight to the rank view; dynamic items go through
     * updateDynamicList.
     */
    public void updateDynamicAndRanks(List<String> dynamicItems, List<FamiliarRankBean> familiarRanks) {
        this.dynamicItems = dynamicItems;
        this.familiarRanks = familiarRanks;
        updateDynamicList();
        familiarRankView.setData(familiarRanks);
    }

    private void refreshProfile() {
        // If this is called before initViews, there are no views to fill, so the data is stored
        // and drawn when initViews has made them.
        if (scrollView == null) {
            return;
        }
        scrollView.setVisibility(View.VISIBLE);

        //相册
        if (otherUser.gallery == null || otherUser.gallery.isEmpty()) {
            galleryGroup.setVisibility(View.GONE);
        } else {
            galleryGroup.setVisibility(View.VISIBLE);
            galleryAdapter.setItems(otherUser.gallery);
            galleryAdapter.notifyDataSetChanged();
        }

        //判断是否可用新标签
        List<Tag> interestTags = new ArrayList<>();
        // Personality tags come straight from character, while interest tags are built below.
        List<Tag> personalityTags = otherUser.character;
        // When the new-format sport list exists, the five category lists are merged in the order
        // sport, music, food, movie, travel, and each tag is stamped with a tag_type from 2 to 6
        // that selects its colours; for example, one sport tag and two music tags give three tags
        // typed 2, 3, 3. The stamping changes the Tag objects inside otherUser itself. When sport
        // is null, the legacy interest list is used as it stands, with its own tag_type values.
        if (otherUser.interestNew.sport != null) {//新的标签解析
            if (!otherUser.interestNew.sport.isEmpty()) {
                for (int i = 0; i < otherUser.interestNew.sport.size(); i++) {
                    Tag tag = otherUser.interestNew.sport.get(i);
                    tag.tag_type = 2;
                    interestTags.add(tag);
                }
            }
            // Once sport is non-null, the other four lists must be non-null as well, because
            // isEmpty is called on each of them.
            if (!otherUser.interestNew.music.isEmpty()) {
                for (int i = 0; i < otherUser.interestNew.music.size(); i++) {
                    Tag tag = otherUser.interestNew.music.get(i);
                    tag.tag_type = 3;
                    interestTags.add(tag);
                }
            }
            if (!otherUser.interestNew.food.isEmpty()) {
                for (int i = 0; i < otherUser.interestNew.food.size(); i++) {
                    Tag tag = otherUser.interestNew.food.get(i);
                    tag.tag_type = 4;
                    interestTags.add(tag);
                }
            }
            if (!otherUser.interestNew.movie.isEmpty()) {
                for (int i = 0; i < otherUser.interestNew.movie.size(); i++) {
                    Tag tag = otherUser.interestNew.movie.get(i);
                    tag.tag_type = 5;
                    interestTags.add(tag);
                }
            }
            if (!otherUser.interestNew.travel.isEmpty()) {
                for (int i = 0; i < otherUser.interestNew.travel.size(); i++) {
                    Tag tag = otherUser.interestNew.travel.get(i);
                    tag.tag_type = 6;
                    interestTags.add(tag);
                }
            }
        } else if (otherUser.interestNew.sport != null && otherUser.interestNew.music != null &&
                otherUser.interestNew.movie != null && otherUser.interestNew.food != null && otherUser.interestNew.travel != null &&
                otherUser.interestNew.sport.isEmpty() && otherUser.interestNew.music.isEmpty() && otherUser.interestNew.movie.isEmpty() &&
                otherUser.interestNew.food.isEmpty() && otherUser.interestNew.travel.isEmpty()) {
            //默认兴趣标签(不显示)
            interestTags = null;
        } else if (otherUser.interestNew.sport == null) {
            //没有使用新标签
            interestTags = otherUser.interest;
        }
        //个性标签、兴趣标签、基本信息标签和签名都为空时才显示空提示
        boolean showSpaceTip = true;

        //个性标签
        if (personalityTags == null || personalityTags.size() <= 0) {
            //隐藏个性标签
            personalityTagsGroup.setVisibility(View.GONE);
        } else {
            // Any section with content clears the empty-hint flag.
            showSpaceTip = false;
            personalityTagsGroup.setVisibility(View.VISIBLE);
            renderPersonalityTags(personalityTags);
        }

        //兴趣标签
        if (interestTags == null || interestTags.size() <= 0) {
            //隐藏兴趣标签
            interestTagsGroup.setVisibility(View.GONE);
        } else {
            showSpaceTip = false;
            interestTagsGroup.setVisibility(View.VISIBLE);
            renderInterestTags(interestTags);
        }

        //基本信息标签
        if (otherUser.baseInfo == null || otherUser.baseInfo.isEmpty()) {
            infoTagsGroup.setVisibility(View.GONE);
        } else {
            showSpaceTip = false;
            infoTagsGroup.setVisibility(View.VISIBLE);
            renderInfoTags(otherUser.baseInfo);
        }

        //签名
        if (TextUtils.isEmpty(otherUser.signature)) {
            signTypeGroup.setVisibility(View.GONE);
        } else {
            showSpaceTip = false;
            signTypeGroup.setVisibility(View.VISIBLE);
            signTypeText.setText(otherUser.signature);
        }

        // The empty hint appears only when the personality tags, interest tags, base info and
        // signature are all empty; the gallery, ID and showcase do not affect it.
        if (showSpaceTip) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }

        //id
        idText.setText("（ID：" + otherUser.id + "）");

        //个人风采
        if (otherUser.profile == null) {
            // With no profile object, the whole showcase block is hidden.
            individualLayout.setVisibility(View.GONE);
        } else {
            individualLayout.setVisibility(View.VISIBLE);
            individualContentText.setText(otherUser.profile.getContent());
            // A video needs both a video URL and a cover; if either is missing, the static picture
            // is shown and a tap opens it in the image browser. If both are present, the cover is
            // shown with the video view, the player is prepared and a tap opens the full video
            // player.
            if (TextUtils.isEmpty(otherUser.profile.getVideoUrl()) || TextUtils.isEmpty(otherUser.profile.getCoverUrl())) {
                loadAvatar(otherUser.profile.getPic());
                playIndividualImage.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                ExtensionsKt.setOftenClickListener(individualImage, 600L, this::openProfilePicture);
            } else {
                loadAvatar(otherUser.profile.getCoverUrl());
                playIndividualImage.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.VISIBLE);
                // This only creates the player; playback begins when updateVideoPlayback finds
                // enough of the picture on screen.
                initVideoPlayer();
                ExtensionsKt.setOftenClickListener(individualImage, 600L, this::openProfileVideo);
            }
        }
    }

    /**
     * Returns Unit to fit the Kotlin function type taken by setOftenClickListener; an empty
     * picture URL does nothing, otherwise the single picture opens in the browser at index 0 with
     * delete turned off.
     */
    private Unit openProfilePicture(View view) {
        if (TextUtils.isEmpty(otherUser.profile.getPic())) {
            return null;
        }
        Intent i = new Intent(activity, ImageBrowserActivity.class);
        ArrayList<String> images = new ArrayList<>();
        images.add(otherUser.profile.getPic());
        i.putExtra("image_url", images);
        i.putExtra("init_show_position", 0);
        i.putExtra(ImageBrowserActivity.EXTRA_SHOW_DELETE, false);
        i.putExtra(ImageBrowserActivity.EXTRA_SINGLE_IMAGE, true);
        startActivityForResult(i, 102);
        return null;
    }

    /**
     * Also returns Unit for setOftenClickListener; an empty video URL does nothing, otherwise
     * VideoPlayerActivity gets the URL under key_video_url.
     */
    private Unit openProfileVideo(View view) {
        if (TextUtils.isEmpty(otherUser.profile.getVideoUrl())) {
            return null;
        }
        startActivity(new Intent(requireContext(), VideoPlayerActivity.class)
                .putExtra("key_video_url", otherUser.profile.getVideoUrl()));
        return null;
    }

    private void initVideoPlayer() {
        // Returns if a player already exists, so repeated refreshes reuse one player, or if there
        // is no video URL.
        if (vodPlayer != null || TextUtils.isEmpty(otherUser.profile.getVideoUrl())) {
            return;
        }
        TXVodPlayConfig playConfig = new TXVodPlayConfig();
        playConfig.setCacheFolderPath("");
        playConfig.setMaxCacheItems(10);
        // The player loops, is muted and draws into videoView.
        vodPlayer = new TXVodPlayer(activity);
        vodPlayer.setConfig(playConfig);
        vodPlayer.setLoop(true);
        vodPlayer.setMute(true);
        vodPlayer.setPlayerView(videoView);
    }

    public void updateVideoPlayback() {
        if (vodPlayer == null) {
            return;
        }
        // getGlobalVisibleRect fills the on-screen part of the picture; playback is wanted when
        // that part is taller than two thirds of the picture's height, in integer maths. For
        // example, a 300 px picture gives a limit of 200, so 201 visible pixels play and 200 do
        // not.
        Rect parentGlobalRect = new Rect();
        individualImage.getGlobalVisibleRect(parentGlobalRect);
        boolean videoPlay = parentGlobalRect.bottom - parentGlobalRect.top > individualImage.getHeight() * 2 / 3;
        Log.i(TAG, "videoPlay: " + videoPlay + "  --  " + videoPlaying);
        if (videoPlay && !videoPlaying) {
            videoPlaying = true;
            // An OnStopVideoEvent goes to the default EventBus each time this video starts or
            // resumes, before the player is touched.
            EventBus.getDefault().post(new OnStopVideoEvent());
            playIndividualImage.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            // The first play loads the URL with startPlay; every later play calls resume on the
            // same player.
            if (!videoStarted) {
                videoStarted = true;
                vodPlayer.startPlay(otherUser.profile.getVideoUrl());
                Log.i(TAG, "videoPlay: startPlay");
            } else {
                vodPlayer.resume();
                Log.i(TAG, "videoPlay: resume");
            }
        } else if (!videoPlay && videoPlaying) {
            Log.i(TAG, "videoPlay: pause");
            vodPlayer.pause();
            playIndividualImage.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            videoPlaying = false;
        }
    }

    private void loadAvatar(String path) {
        // An empty path, a failed load and a cleared load all show the default head image.
        if (TextUtils.isEmpty(path)) {
            individualImage.setImageResource(R.drawable.bg_head_default);
        } else {
            ImageLoaderFacade.getInstance().loadWithCallbackAutoSize(activity, path,
                    new ImageLoadCallback() {
                        @Override
                        public void onLoadStarted(final Drawable placeholder) {

                        }

                        @Override
                        public void onLoadFailed(final Exception e, Drawable errorDrawable) {
                            individualImage.setImageResource(R.drawable.bg_head_default);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            individualImage.setImageResource(R.drawable.bg_head_default);
                        }

                        @Override
                        public void onResourceReady(Drawable drawable) {
                            int intrinsicWidth = drawable.getIntrinsicWidth();
                            int intrinsicHeight = drawable.getIntrinsicHeight();
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) individualImage.getLayoutParams();
                            // The picture's height is set to keep the image's aspect ratio inside
                            // a 210dp-wide box; for example, at 2 px per dp a 1080x1920 image
                            // gives 420 * 1920 / 1080 = 746 px after integer division.
                            lp.height = UiUtils.dpToPx(210) * intrinsicHeight / intrinsicWidth;
                            individualImage.setLayoutParams(lp);
                            individualImage.setImageDrawable(drawable);
                        }
                    });
        }
    }

    /**
     * Stores the family for the click handler and exit events, shows both family containers, loads
     * the logo with the default avatar as placeholder and on error, and fills in the name, member
     * count, frame and medal.
     */
    public void updateFamily(FamilyCreateResponse family) {
        familyInfo = family;
        familyGroup.setVisibility(View.VISIBLE);
        familyLayout.setVisibility(View.VISIBLE);

        ImageManager.getInstance().newRequest().placeholder(R.drawable.im_avatar_default).error(R.drawable.im_avatar_default)
                .load(family.logo).into(activity, familyHostAvatar);
        familyNameText.setText(family.name);
        familyMemberCountText.setText(UiUtils.getString(R.string.family_member_count, family.pNum));

        Glide.with(activity).load(family.familyFrame).into(familyFrameImage);
        Glide.with(activity).load(family.familyMedal).into(familyMedalImage);
    }

    /**
     * MAIN thread mode delivers the event on the main thread, where visibility can be changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OnExitFamilyEvent event) {
        // Events that arrive before any family is set are ignored; otherwise the card hides only
        // when the exited family's fid equals the shown one, and because equals is called on it
        // the event's fid must be non-null.
        if (familyInfo == null) return;
        if (event.getFid().equals(familyInfo.fid)) {
            familyGroup.setVisibility(View.GONE);
            //隐藏家族入口
            familyLayout.setVisibility(View.GONE);
        }
    }
}
