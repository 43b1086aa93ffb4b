/*
 * Shows another user's profile page with a collapsing header, a pager of profile and dynamic tabs,
 * and bottom actions to follow, chat, greet, call, report or block. initData calls
 * presenter.onReload(), and the presenter answers through the view callbacks updateUserInfo,
 * updateGifts, updateOtherInfo, setupTabs and stopRefreshing. Each of these reads the loaded
 * OtherUserBean back through presenter.getUserInfo(). initMembers must run before initWidgets and
 * setEventsListeners, because those use presenter, pickupCallback and viewModel. EventBus
 * registration in initData is paired with unregistration in onDestroyView, while the RxBus and
 * greet subscriptions are disposed at ON_DESTROY.
 */
package com.zenlemex.chatapp.friends.otheruser.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.lormedex.calridex.event.OnAttentionEvent;
import com.lormedex.calridex.event.UserNameEvent;
import com.lormedex.calridex.common.ExtensionsKt;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.RxBus;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.model.OnStopVideoEvent;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.EmptyObserver;
import com.gj.basemodule.ui.dialog.ActionSheetDialog;
import com.gj.basemodule.utils.Utils;
import com.gj.basemodule.utils.UserInfoUtil;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.dialog.CallDialog;
import com.gj.rong.event.BlockStatusEvent;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.chatapp.adapter.PersonalDataAndDynamicPageAdapter;
import com.zenlemex.chatapp.chat.GreetManager;
import com.zenlemex.chatapp.chat.GreetObserverModel;
import com.zenlemex.chatapp.dynamic.fragment.UserDynamicFragment;
import com.zenlemex.chatapp.friends.PickupHelper;
import com.zenlemex.chatapp.friends.PickupViewImp;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.zenlemex.chatapp.friends.model.PickupResult;
import com.zenlemex.chatapp.friends.otheruser.OtherUserViewMolde;
import com.zenlemex.chatapp.friends.otheruser.contract.OtherUserContract;
import com.zenlemex.chatapp.friends.otheruser.presenter.OtherUserPresenter;
import com.zenlemex.chatapp.mine.edituser.ui.EditUserInfoActivity;
import com.zenlemex.chatapp.model.MyGiftModel;
import com.zenlemex.chatapp.model.response.FamilyCreateResponse;
import com.zenlemex.chatapp.widgets.CustomSwipeRefreshLayout;
import com.zenlemex.login.LoginHelper;
import com.gyf.immersionbar.ImmersionBar;
import com.llanyu.yll.R;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.calridex.audiochat.onevone.viewmodel.CallViewModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

/**
 * Implements the presenter's view contract, so the presenter drives every data update through the
 * overridden callbacks. A single OnClickListener handles all bottom and toolbar buttons by
 * dispatching on the view id.
 */
public class OtherUserFragment extends OtherUserBaseFragment implements OtherUserContract.OtherUserView, View.OnClickListener {

    AppBarLayout appBarLayout;
    Toolbar toolbar;
    ImageView ivBack;
    ImageView ivMore;
    TextView tvTitle;
    CollapsingToolbarLayout collapsingToolbarLayout;
    CustomSwipeRefreshLayout swipeRefresh;
    LinearLayout groupBottom;
    TextView tvFollow;
    RelativeLayout groupFollow;
    RelativeLayout groupChat;
    ImageView ivGift;
    /**
     * Id of the profile owner, taken from the arguments. It is compared with UserInfoConfig's id
     * to switch between own-profile and other-profile layouts.
     */
    private String userId;

    private OtherUserContract.OtherUserPresenterContract presenter;
    private OtherUserHeaderFragment headerFragment;
    private OthersProfileFragment profileFragment;
    private  UserDynamicFragment dynamicFragment;
    private
    PersonalDataAndDynamicPageAdapter pagerAdapter;
    private
    IndicatorViewPager indicatorViewPager;
    FixedIndicatorView tabLayout;
    ViewPager viewPager;
    /**
     * Set to true by pull-to-refresh and passed to the header. setupTabs checks it so that an
     * existing tab pager is not rebuilt on reload.
     */
    private boolean refreshing = false;
    /**
     * Handles greet results. The same instance is passed to PickupHelper each time a greet event
     * arrives.
     */
    private PickupViewImp pickupCallback;
    private View vUserStatusParent;
    private TextView vUserStatus;
    private OtherUserViewMolde viewModel;

    /**
     * Stores the uid under "USER_ID" and pageType under "type"; initMembers reads both back. A
     * pageType of 1 switches the analytics event names used in onClick, showCallDialog and
     * openConversation.
     */
    public static OtherUserFragment newInstance(String uid, int pageType) {
        OtherUserFragment fragment = new OtherUserFragment();
        Bundle args = new Bundle();
        args.putString("USER_ID", uid);
        args.putInt("type", pageType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_other_user_info;
    }

    /**
     * 当前界面的类型 0:来自普通界面 1:猜你喜欢
     */
    private int pageType;

    @Override
    protected void initMembers() {
        // Falls back to an empty id and page type 0 when a key is absent. getArguments() itself
        // must be non-null, so the fragment has to be created through newInstance.
        userId = getArguments().getString("USER_ID", "");
        pageType = getArguments().getInt("type", 0);
        presenter = new OtherUserPresenter(this, userId);
        // The cast requires the host activity to be a BaseMFragmentActivity; any other host throws
        // ClassCastException here.
        pickupCallback = new PickupViewImp<Object>((BaseMFragmentActivity) getActivity()) {
            @Override
            public void pickupSuccess(@NotNull String[] arrays, @NotNull List<PickupResult.MessageBean> message, long serverTime) {
                super.pickupSuccess(arrays, message, serverTime);
            }
        };
        // Scoped to the activity, so fragments in the same activity get the same
        // OtherUserViewMolde instance.
        viewModel = new ViewModelProvider(requireActivity()).get(OtherUserViewMolde.class);
    }

    private View ivToast, vPickup;
    private TextView tvPickup;
    private LinearLayout llBottom;
    private TextView tvBottom;
    private TextView tvCityDistance;

    @Override
    protected void initWidgets() {
        appBarLayout = rootView.findViewById(R.id.appBar);
        toolbar = rootView.findViewById(R.id.toolbar);
        ivBack = rootView.findViewById(R.id.ivBack);
        ivMore = rootView.findViewById(R.id.iv_more);
        tvTitle = rootView.findViewById(R.id.tvTitle);
        collapsingToolbarLayout = rootView.findViewById(R.id.collapsingToolbarLayout);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
        groupBottom = rootView.findViewById(R.id.group_bottom1);
        tvFollow = rootView.findViewById(R.id.tv_follow1);
        groupFollow = rootView.findViewById(R.id.group_follow1);
        groupChat = rootView.findViewById(R.id.group_chat1);
        ivGift = rootView.findViewById(R.id.iv_gift);
        ivToast = rootView.findViewById(R.id.ivToast);
        vPickup = rootView.findViewById(R.id.vPickup);
        tvPickup = rootView.findViewById(R.id.tvPickup);
        llBottom = rootView.findViewById(R.id.ll_bottom);
        tvBottom = rootView.findViewById(R.id.tv_bottom);
        vUserStatusParent = rootView.findViewById(R.id.vUserStatusParent);
        vUserStatus = rootView.findViewById(R.id.vUserStatus);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.viewpager);
        tvCityDistance = rootView.findViewById(R.id.tvCityDistance);
        clTell = rootView.findViewById(R.id.clTell);
        tvTellTa = rootView.findViewById(R.id.tellTa);
        tvTellTips = rootView.findViewById(R.id.tellTips);
        tvTellTitle = rootView.findViewById(R.id.tellTitle);

        // Dark status-bar icons and a white navigation bar. titleBar(toolbar) lets the toolbar sit
        // under the translucent status bar.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.white)
                .titleBar(toolbar)
                .init();
        swipeRefresh.setColorSchemeResources(R.color.a_bg_color_da500e, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The header is a child fragment declared in the layout. The cast and setUserId assume it
        // is present, even though later methods null-check it.
        headerFragment = (OtherUserHeaderFragment) getChildFragmentManager().findFragmentById(R.id.fragmentHeader);
        // Shadows the field with the same argument value.
        String userId = getArguments().getString("USER_ID", "");
        headerFragment.setUserId(userId);

        // The null checks keep the existing profile and dynamic child instances if the widgets are
        // initialised again on the same fragment object.
        if (profileFragment == null) {
            profileFragment = OthersProfileFragment.newInstance();
        }
        if (dynamicFragment == null) {
            dynamicFragment = UserDynamicFragment.Companion.newInstance(userId);
        }
        groupBottom.setVisibility(View.VISIBLE);
        initAppBarListener();

        if (UserInfoConfig.getInstance().isFemale()) {
            tvPickup.setText(R.string.pickup);
        } else {
            tvPickup.setText(R.string.pickup);
        }


        // Check mode hides the greet button. The same flag also hides the call tip, the tabs, the
        // call icon and family data elsewhere in this class.
        if (AppConfig.getInstance().isCheckMode()) {
            vPickup.setVisibility(View.GONE);
        } else {
            vPickup.setVisibility(View.VISIBLE);
        }


        // The call tip shows only while the local config still wants it and check mode is off.
        // Tapping ivCall or ivToast records it as shown.
        ivToast.setVisibility(AppLocalConfig.getInstance().shouldShowCallTip()
                && !AppConfig.getInstance().isCheckMode() ? View.VISIBLE : View.GONE);

        // Greet results arriving at any time are routed to PickupHelper with this fragment's
        // hashCode, the same value passed to pickUp in onClick. The subscription ends at
        // ON_DESTROY.
        GreetManager.getInstance().observeGreets().as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(new EmptyObserver() {
            @Override
            public void onNext(Object o) {
                onGreet((GreetObserverModel) o);
            }

            public void onGreet(GreetObserverModel data) {
                Logger.info("mmmm", "RxGreet onNext");
                PickupHelper.Companion.dealPickResult(activity, data, pickupCallback, null, OtherUserFragment.this.hashCode());
            }
        });
    }

    /**
     * Builds the tab strip and pager. pos is the user's defaultTab. Outside check mode: pos 2
     * selects page 0 and keeps the tabs only if there are moments; otherwise hasMoment selects
     * page 1, and no moments selects page 0 with the tabs hidden. Check mode always selects page 0
     * and hides the tabs.
     */
    private void initIndicator(int pos, boolean hasMoment) {
        DrawableBar scrollBar = new DrawableBar(activity, R.drawable.dynamic_bar_selector);
        tabLayout.setScrollBar(scrollBar);
        int selectedColor = Color.parseColor("#333333");
        int unSelectedColor = UiUtils.getColor(R.color.a_text_color_999999);
        OnTransitionTextListener textColorTransition = new OnTransitionTextListener() {
            @Override
            public TextView getTextView(View view, int position) {
                return  view.findViewById(R.id.tvText);
            }
        };
        // Selected tabs are dark grey at size 19, unselected ones grey at size 15. The listener
        // interpolates between them while swiping.
        textColorTransition.setColor(selectedColor, unSelectedColor).setSize(19, 15);
        tabLayout.setOnTransitionListener(textColorTransition);
        // The strip is 130dp wide for two tabs and 65dp for the single profile tab.
        if (hasMoment) {
            tabLayout.getLayoutParams().width = UiUtils.dp2px(130);
        } else {
            tabLayout.getLayoutParams().width = UiUtils.dp2px(65);
        }
        tabLayout.setSplitMethod(0);
        tabLayout.requestLayout();
        indicatorViewPager = new IndicatorViewPager(tabLayout, viewPager);
        pagerAdapter = new PersonalDataAndDynamicPageAdapter(activity,
                getChildFragmentManager(), profileFragment, userId, hasMoment);
        indicatorViewPager.setAdapter(pagerAdapter);
        // Keeps every page in memory, so switching tabs does not recreate the child fragments.
        indicatorViewPager.setPageOffscreenLimit(pagerAdapter.getCount());
        if (!AppConfig.getInstance().isCheckMode()) {
            if (pos == 2) {
                if (!hasMoment) {
                    tabLayout.setVisibility(View.GONE);
                }
                viewPager.setCurrentItem(0);
                return;
            }
            if (hasMoment) {
                viewPager.setCurrentItem(1);
            } else {
                viewPager.setCurrentItem(0);
                tabLayout.setVisibility(View.GONE);
            }
        } else {
            viewPager.setCurrentItem(0);
            tabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setEventsListeners() {
        // Pull-to-refresh marks refreshing and reloads through the presenter; stopRefreshing ends
        // the spinner.
        swipeRefresh.setOnRefreshListener(this::refresh);
        ivBack.setOnClickListener(this);
        rootView.findViewById(R.id.group_follow1).setOnClickListener(this);
        rootView.findViewById(R.id.group_chat1).setOnClickListener(this);
        rootView.findViewById(R.id.ivCall).setOnClickListener(this);
        tvBottom.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        vPickup.setOnClickListener(this);
        ivToast.setOnClickListener(this);
        ivGift.setOnClickListener(this);
        // Clicks are throttled to 600 ms. The tap sends the user's id and promptCopyType to the
        // view model. clTell is only shown after updateUserInfo, so the user info is loaded by
        // then. The lambda returns null to satisfy its function type.
        ExtensionsKt.setOftenClickListener(clTell, 600L, view -> {
            viewModel.fillDataWarnning(presenter.getUserInfo().id, presenter.getUserInfo().promptCopyType);
            return null;
        });

        // A nickname or remark change elsewhere updates the toolbar title until ON_DESTROY.
        RxBus.getInstance().toObservable(UserNameEvent.class).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(u -> {
            onUserNameChanged((UserNameEvent) u);
        });
    }

    private void refresh() {
        refreshing = true;
        presenter.onReload();
    }

    /**
     * Builds the title the same way as updateUserInfo, from nickname and remark.
     */
    private void onUserNameChanged(UserNameEvent u) throws Exception {

        tvTitle.setText(UserInfoUtil.getName(u.getNickname(), u.getRemark()));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registration here is matched by unregister in onDestroyView.
        EventBus.getDefault().register(this);
        presenter.onReload();
        // On one's own profile, the follow/chat bar is replaced by tvBottom, which opens the
        // profile editor through onClick. The more button is hidden.
        if (TextUtils.equals(userId, UserInfoConfig.getInstance().id)) {
            llBottom.setVisibility(View.GONE);
            tvBottom.setVisibility(View.VISIBLE);
            ivMore.setVisibility(View.GONE);
            ivGift.setVisibility(View.GONE);
        } else {
            llBottom.setVisibility(View.VISIBLE);
            tvBottom.setVisibility(View.GONE);
            ivMore.setVisibility(View.VISIBLE);
            ivGift.setVisibility(View.GONE);
        }
        if (AppConfig.getInstance().isCheckMode() || TextUtils.equals(userId, UserInfoConfig.getInstance().id)) {
            ivGift.setVisibility(View.GONE);
        } else {
            ivGift.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // When the header reports that a chat was started, returning to this page reloads the data
        // once and clears the flag.
        if (null != headerFragment && headerFragment.isChatStarted()) {
            presenter.refreshData();
            headerFragment.setChatStarted(false);
        }
    }

    private void initAppBarListener() {
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (layout, i) -> onAppBarOffsetChanged(layout, i));
    }

    private void onAppBarOffsetChanged(AppBarLayout layout, int i) {
        // Fraction of the collapse. For example, an offset of -150 with a scroll range of 300
        // gives 0.5.
        float alpha = Math.abs(i * 1.0f) / layout.getTotalScrollRange();
        updateTitleBarStyle(alpha);
        // The toolbar fades from transparent to opaque white as the header collapses.
        toolbar.setBackgroundColor(getAlphaColor(0xffffffff, alpha));
        // Past 40% collapse, a user with a dvUrl gets their video stopped through OnStopVideoEvent
        // and the static stopped flag.
        if (alpha > 0.4 && null != presenter.getUserInfo() && !TextUtils.isEmpty(presenter.getUserInfo().dvUrl)) {
            EventBus.getDefault().post(new OnStopVideoEvent());
            if (null != dynamicFragment) {
                UserDynamicFragment.Companion.setVideoStopped(true);
            }
        }
        if (null != profileFragment) {
            // Runs on every offset change so the profile tab can react to the current scroll
            // position.
            profileFragment.updateVideoPlayback();
        }
    }

    private void updateTitleBarStyle(float alpha) {
        // Only a fully expanded header (alpha exactly 0) uses the white icons and text; any
        // collapse switches to the dark variants.
        if (alpha == 0) {
            ivBack.setImageResource(R.drawable.btn_me_back_1);
            ivMore.setImageResource(R.drawable.btn_me_more_1);
            tvTitle.setTextColor(UiUtils.getColor(R.color.a_text_color_ffffff));
            tvCityDistance.setTextColor(UiUtils.getColor(R.color.a_text_color_ffffff));
        } else {
            ivBack.setImageResource(R.drawable.btn_me_back_3);
            ivMore.setImageResource(R.drawable.btn_me_more_3);
            tvTitle.setTextColor(UiUtils.getColor(R.color.a_text_color_333333));
            tvCityDistance.setTextColor(UiUtils.getColor(R.color.a_text_color_333333));
        }
    }

    /**
     * Keeps the RGB channels and scales only alpha by progress. For example, 0xffffffff at 0.5
     * gives alpha (int) 127.5 = 127, which is 0x7fffffff.
     */
    private int getAlphaColor(int fromColor, float progress) {
        int fromA = 0xff & (fromColor >> 24);
        int fromR = 0xff & (fromColor >> 16);
        int fromG = 0xff & (fromColor >> 8);
        int fromB = 0xff & (fromColor >> 0);

        fromA = (int) (fromA * progress);

        return Color.argb(fromA, fromR, fromG, fromB);
    }

    @Override
    public void updateUserInfo() {
        // The bean is dereferenced without a null check, so the presenter must have loaded it
        // before calling this.
        final OtherUserBean bean = presenter.getUserInfo();
        if (null != headerFragment) {
            headerFragment.setUserInfo(bean, refreshing);
        }
        if (null != profileFragment) {
            profileFragment.updateUser(bean);
        }
        if (null != dynamicFragment) {
            // With no dvUrl, the dynamic page's video is marked stopped.
            UserDynamicFragment.Companion.setVideoStopped(TextUtils.isEmpty(bean.dvUrl));
        }
        // promptCopyType 0, or one's own profile, hides the prompt card. Type 1 uses the first
        // pair of strings, and any other non-zero type uses the second.
        if (bean.promptCopyType == 0 || TextUtils.equals(userId, UserInfoConfig.getInstance().id)) {
            clTell.setVisibility(View.GONE);
        } else {
            clTell.setVisibility(View.VISIBLE);
            tvTellTitle.setText(bean.promptCopyType == 1? R.string.know_more_about: R.string.know_more_about1);
            tvTellTips.setText(bean.promptCopyType == 1? R.string.let_me_know_by_clicking_here: R.string.let_me_know_by_clicking_here1);
        }
        String city = bean.city;
        // hideLocation 1 hides the city even when one is set.
        if (bean.hideLocation == 1) {
            tvCityDistance.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(city)) {
            tvCityDistance.setVisibility(View.VISIBLE);
            tvCityDistance.setText(city);
        } else {
            tvCityDistance.setVisibility(View.GONE);
        }
        tvTitle.setText(UserInfoUtil.getName(bean.nickname, bean.remark));
        // Status 2, 3 and 5 each show a fixed status text in the banner; every other value hides
        // it.
        switch (bean.userStatus) {
            case 2:
                vUserStatus.setText("该账号已禁言");
                vUserStatusParent.setVisibility(View.VISIBLE);
                break;
            case 3:
                vUserStatus.setText("该账号已封号");
                vUserStatusParent.setVisibility(View.VISIBLE);
                break;
            case 5:
                vUserStatus.setText("该账号已拉黑");
                vUserStatusParent.setVisibility(View.VISIBLE);
                break;
            default:
                vUserStatusParent.setVisibility(View.GONE);
                break;
        }

        if (bean.isAttention) {
            showFollowed();
        } else {
            showUnfollowed();
        }

        // The call icon appears when voice auth and price are both set, or video auth and price
        // are both set, outside check mode. Nothing here hides it again, so it stays visible after
        // a reload.
        if (((!TextUtils.isEmpty(presenter.getUserInfo().voiceAuth) && !TextUtils.isEmpty(presenter.getUserInfo().voicePrice))
                || (!TextUtils.isEmpty(presenter.getUserInfo().videoAuth) && !TextUtils.isEmpty(presenter.getUserInfo().videoPrice)))
                && !AppConfig.getInstance().isCheckMode()) {
            rootView.findViewById(R.id.ivCall).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateGifts() {
        // Passes the gift list straight to the profile tab.
        List<MyGiftModel> gifts = presenter.getGifts();
        if (null != profileFragment) {
            profileFragment.updateGifts(gifts);
        }
    }

    @Override
    public void updateOtherInfo() {
        List<String> livePicList = presenter.getLivePics();
        if (null != profileFragment) {
            profileFragment.updateDynamicAndRanks(livePicList, presenter.getRanks());
        }
        headerFragment.showAngel(presenter.getAngel());
        headerFragment.bindLiveInfo(presenter.getLiveInfo());
        // The preference file is named after this class's simple name. "angelTip" is written true
        // the first time a non-empty angel is present, and stays true afterwards.
        SharedPreferences preferences = activity.getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE);
        boolean angelTipShow = preferences.getBoolean("angelTip", false);
        if (!angelTipShow) {
            if (null != presenter.getAngel() && !presenter.getAngel().isNull()) {
                preferences.edit().putBoolean("angelTip", true).apply();
            }
        }
        // Family data is skipped in check mode and when the presenter has none.
        if (!AppConfig.getInstance().isCheckMode()) {
            FamilyCreateResponse familyResponse = presenter.getFamily();
            if (null != familyResponse) {
                if (null != profileFragment) {
                    profileFragment.updateFamily(familyResponse);
                }
            }
        }
    }

    @Override
    public void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void setupTabs() {
        // Tabs are built on the first successful load; a pull-to-refresh sets refreshing and must
        // not rebuild the adapter and indicator once they exist.
        if (!refreshing || pagerAdapter == null) {
            // Tabs are built from the loaded user's defaultTab and hasMoment; see initIndicator
            // for how they pick the page.
            initIndicator(presenter.getUserInfo().defaultTab, presenter.getUserInfo().hasMoment);
        }
    }

    @Override
    public void showToast(int errorCode) {
        UiUtils.showToast(errorCode);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back works without login. Every other button requires AppLocalConfig.isLogin and
        // otherwise sends the user to login.
        if (id == R.id.ivBack || AppLocalConfig.getInstance().isLogin) {
            if (id == R.id.ivBack) {
                activity.finish();
            } else if (id == R.id.group_follow1) {
                // tvFollow is selected exactly while showFollowed is in effect, so its state tells
                // the presenter the current follow state.
                presenter.toggleFollow(tvFollow.isSelected());
            } else if (id == R.id.group_chat1) {
                requestChat(false);
            } else if (id == R.id.iv_more || id == R.id.tv_more || id == R.id.tv_bottom) {
                // On one's own profile the more button and tvBottom open the editor; on anyone
                // else's profile they open the report/block sheet.
                if (TextUtils.equals(userId, UserInfoConfig.getInstance().id)) {
                    EditUserInfoActivity.start(activity);
                } else {
                    showMoreDialog();
                }
            } else if (id == R.id.vPickup) {
                // The event name depends on whether the page came from pageType 1. The greet uses
                // the same hashCode as the greet subscription in initWidgets.
                OperationHelper.build().onEvent(pageType == 1 ? "ClickGuessYouLike_PersonalHomepage_SayHiButton" : "ClickPersonalHomepage_SayHelloButton");
                PickupHelper.Companion.pickUp(new String[]{userId}, hashCode());
            } else if (id == R.id.iv_gift) {
                requestChat(true);
            } else if (id == R.id.ivCall) {
                // The call icon goes through checkAndCall, which does nothing during an ongoing
                // call. The tip bubble opens the dialog directly. Both dismiss the tip for good.
                ivToast.setVisibility(View.GONE);
                AppLocalConfig.getInstance().setCallTipShown();
                checkAndCall();
            } else if (id == R.id.ivToast) {
                ivToast.setVisibility(View.GONE);
                AppLocalConfig.getInstance().setCallTipShown();
                showCallDialog();
            }
        } else {
            LoginHelper.needLogin(getActivity());
        }
    }

    @Override
    public void showUnfollowed() {
        groupFollow.setSelected(false);
        tvFollow.setSelected(false);
        tvFollow.setText(R.string.focus);
    }

    @Override
    public void showFollowed() {
        groupFollow.setSelected(true);
        tvFollow.setSelected(true);
        tvFollow.setText(R.string.focused);
    }

    private void checkAndCall() {
        if (CallViewModel.CallStatusChecker.isCalling())
            return;
        showCallDialog();
    }

    /**
     * The presenter decides whether the chat may start; startChat is the view callback that opens
     * it.
     */
    private void requestChat(boolean isGift) {
        presenter.requestChat(isGift);
    }

    @Override
    public void startChat(boolean isGift) {
        // Nothing opens until the user is loaded and has a non-empty headPic.
        if (null == presenter.getUserInfo())
            return;
        if (TextUtils.isEmpty(presenter.getUserInfo().headPic))
            return;
        openConversation(isGift);
    }

    private void showCallDialog() {
        // Taps within one second of the previous one are ignored. The sex and toVersion check may
        // also block the call.
        if (Utils.isFastDoubleClick(1000L))
            return;
        if (null == presenter.getUserInfo())
            return;
        if (pageType == 1) {
            OperationHelper.build().onEvent("ClickGuessYouLike_PersonalHomepage_CallButton");
        }
        if (CallDialog.CallChecker.shouldBlockCall(presenter.getUserInfo().sex, presenter.getUserInfo().toVersion))
            return;
        CallDialog dialog = new CallDialog(activity, presenter.getUserInfo().id);
        dialog.setVideoInfo(presenter.getUserInfo().videoAuth, presenter.getUserInfo().videoPrice, presenter.getUserInfo().videoBean);
        dialog.setVoiceInfo(presenter.getUserInfo().voiceAuth, presenter.getUserInfo().voicePrice, presenter.getUserInfo().voiceBean);
        dialog.showDialog();
    }

    @Override
    public void goToRecharge() {
        // Opens the social pay web page built from the web domain.
        UrlActivity.start(activity, WebConstants.getFullWebMDomain(WebConstants.URL_SOCIAL_PAY));
    }

    @Override
    public boolean isActive() {
        // Reports whether the fragment is currently attached to an activity.
        return isAdded();
    }

    private void openConversation(boolean isGift) {
        // Falls back to beautyId when the user id is empty.
        String target_id = presenter.getUserInfo().id;
        if (TextUtils.isEmpty(target_id)) {
            target_id = presenter.getUserInfo().beautyId;
        }
        if (pageType == 1) {
            OperationHelper.build().onEvent("ClickGuessYouLike_PersonalHomepage_ChatButton");
        }
        // The nickname and headPic are passed along with the gift flag; the remaining arguments
        // are fixed values.
        RongConversationActivity.start(activity, target_id,
                presenter.getUserInfo().nickname, presenter.getUserInfo().headPic, isGift, false, 2, "1");
    }

    private void showMoreDialog() {
        // The sheet only opens once the user is loaded. The block item's label follows
        // presenter.isBlocked().
        if (null != presenter.getUserInfo()) {
            new ActionSheetDialog(activity)
                    .builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem(getString(R.string.report), ActionSheetDialog.SheetItemColor.BLACK, which -> onReportClick(which))
                    .addSheetItem(getString(presenter.isBlocked() ? R.string.un_block : R.string.block), ActionSheetDialog.SheetItemColor.BLACK, which -> onBlockClick(which))
                    .show();
        }
    }

    private void onReportClick(int which) {
        presenter.report();
    }

    private void onBlockClick(int which) {
        presenter.toggleBlock();
    }

    @Override
    public Activity getHostActivity() {
        return activity;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnAttentionEvent event) {
        // Follow changes for other users are ignored; only this page's userId updates the button.
        if (TextUtils.equals(userId, event.getUid())) {
            if (event.isAttention()) {
                showFollowed();
            } else {
                showUnfollowed();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BlockStatusEvent event) {
        boolean isBlock = event.isBlock();
        updateBlockStatus(isBlock);
    }

    private void updateBlockStatus(boolean isBlock) {
        // A banned user (status 3) always keeps the banned text. Otherwise a block shows the
        // blocked text and an unblock hides the banner. Nothing changes before the user is loaded.
        if (null != presenter.getUserInfo() && presenter.getUserInfo().userStatus != 3) {
            if (isBlock) {
                vUserStatus.setText("该账号已拉黑");
                vUserStatusParent.setVisibility(View.VISIBLE);
            } else {
                vUserStatusParent.setVisibility(View.GONE);
            }
        } else if (null != presenter.getUserInfo() && presenter.getUserInfo().userStatus == 3) {
            vUserStatus.setText("该账号已封号");
            vUserStatusParent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Prompt card views, bound in initWidgets and filled in updateUserInfo.
     */
    private ConstraintLayout clTell;
    private TextView tvTellTa;
    private TextView tvTellTips;
    private TextView tvTellTitle;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in initData.
        EventBus.getDefault().unregister(this);
    }
}
