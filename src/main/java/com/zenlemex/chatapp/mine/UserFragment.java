/*
 * Shows the current user's profile tab: a header with avatar, counts, levels, balance and VIP
 * state, a grid menu of features, and a tips area hosted as a child fragment. initViews binds the
 * views, creates the presenter and picks a visitor, check-mode or normal header. initListeners
 * wires the clicks, the menu, the balance stream and push-message handling. The presenter loads
 * data and calls back into showUserInfo, refreshView and hideLoading, which read the
 * UserInfoConfig and AppLocalConfig singletons instead of taking parameters. Reloads from onStart,
 * onLoad and returning activities go through refreshIfNeeded, which uses the shared
 * lastRefreshTime to throttle them, while EventBus events resize the header and patch the balance
 * text.
 */
package com.zenlemex.chatapp.mine;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenlemex.chatapp.live.event.OnUserInfoRefreshEvent;
import com.zenlemex.chatapp.live.event.OnTipsStatusChangedEvent;
import com.lormedex.calridex.common.CustomerServiceUtil;
import com.lormedex.calridex.ui.AutoHeightGridView;
import com.lormedex.calridex.user.act.FollowersActivity;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.CommonEvents;
import com.gj.basemodule.image.ImageLoaderFacade;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.danmu.UrlNavigator;
import com.gj.basemodule.ui.dialog.builder.CommonDialogBuilder;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.FragmentUtils;
import com.gj.basemodule.utils.Utils;
import com.gj.basemodule.utils.LiveUtils;
import com.zenlemex.chatapp.ChatApp;
import com.zenlemex.chatapp.activity.FamilySquareActivity;
import com.zenlemex.chatapp.activity.MyGiftActivity;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.chatapp.activity.WhoLikeMeActivity;
import com.zenlemex.chatapp.event.OnEnvelopeOpenSuccess;
import com.zenlemex.chatapp.fragments.TipsFragment;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.friends.otheruser.activity.FamiliarRankActivity;
import com.zenlemex.chatapp.live.LiveHelp;
import com.zenlemex.chatapp.mine.edituser.ui.EditUserInfoActivity;
import com.zenlemex.chatapp.mine.others.FollowingActivity;
import com.zenlemex.chatapp.mine.setting.AutoPickupActivity;
import com.zenlemex.chatapp.mine.setting.ChargeSettingActivity;
import com.zenlemex.chatapp.mine.setting.FeedbackActivity;
import com.zenlemex.chatapp.mine.setting.ReportHistoryFrom1Activity;
import com.zenlemex.chatapp.mine.setting.SenseBeautySettingsActivity;
import com.zenlemex.chatapp.mine.setting.SettingsActivity;
import com.zenlemex.chatapp.model.ChatMainViewModel;
import com.zenlemex.chatapp.model.CommonNoticeResult;
import com.zenlemex.chatapp.model.RewardResultBean;
import com.zenlemex.chatapp.model.UserMenuBean;
import com.zenlemex.chatpay.common.ui.RechargeHelper;
import com.zenlemex.login.LoginHelper;
import com.zenlemex.login.activitys.PhoneBindActivity;
import com.zenlemex.login.model.MFConfig;
import com.gyf.immersionbar.ImmersionBar;
import com.llanyu.yll.R;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.umeng.analytics.MobclickAgent;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calridex.audiochat.onevone.common.CallManager;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.yanzhenjie.permission.AndPermission;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.MessageListener;
import tv.zenlemex.core.message.Message;
import tv.zenlemex.core.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * 我的页面
 */
public class UserFragment extends BaseMvpFragment implements View.OnClickListener, MineContract.View {
    /**
     * Menu type codes carried by each UserMenuBean. onMenuItemClick switches on them to pick a
     * destination, and the grid adapter's badge logic compares each cell against them to decide
     * which badge to show.
     */
    public static final int MENU_INVITE = 22;
    public static final int MENU_START_LIVE = 23;
    public static final int MENU_RESERVED = 1;
    public static final int MENU_ANCHOR_LEVEL = 2;
    public static final int MENU_SPARE = 3;
    public static final int MENU_GIFT = 4;
    public static final int MENU_PROP = 5;
    public static final int MENU_VEHICLE = 6;
    public static final int MENU_CALL_RECORD = 7;
    public static final int MENU_CHARGE_SETTING = 8;
    public static final int MENU_HELP = 9;
    public static final int MENU_ADVICE = 10;
    public static final int MENU_SETTINGS = 11;
    public static final int MENU_FAMILIAR_RANK = 12;
    public static final int MENU_ANGEL = 13;
    public static final int MENU_SOCIAL_RANK = 14;
    public static final int MENU_FAMILY = 15;
    public static final int MENU_BEAUTY = 16;
    public static final int MENU_WHO_LIKE_ME = 17;
    public static final int MENU_DRESS_UP = 18;
    public static final int MENU_AUTO_PICKUP = 19;
    public static final int MENU_REPORT_HISTORY = 20;
    public static final int MENU_TEEN_MODE = 21;

    /**
     * Request codes given to launched activities. onActivityResult switches on
     * REQUEST_CODE_DEFAULT, REQUEST_CODE_WHO_LIKE_ME and REQUEST_CODE_EDIT_PROFILE to decide how
     * much to reload; 0xf1 is 241 in decimal.
     */
    private static final int REQUEST_CODE_SPARE = 513;
    private static final int REQUEST_CODE_DEFAULT = 256;        // 用户信息有变更
    private static final int REQUEST_CODE_WHO_LIKE_ME = 257;    // 喜欢我的人，返回后强制刷新数据
    private static final int REQUEST_CODE_EDIT_PROFILE = 0xf1;  // 编辑资料

    public UserFragment() {
        // Required empty public constructor
    }

    public static UserFragment newInstance() {
        return new UserFragment();
    }

    /**
     * Makes the status bar transparent and the navigation bar white; initViews calls it once the
     * layout exists.
     */
    public void initImmersionBar() {
        ImmersionBar.with(this).navigationBarColor(R.color.white).transparentStatusBar().init();
    }

    /**
     * No extra arguments are read here; everything shown comes from the config singletons.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    /**
     * View references assigned in initViews from rootView. They stay null until then, so listeners
     * and presenter callbacks that touch them assume initViews has already run.
     */
    ImageView avatarImage;
    TextView followersCountText;
    TextView followingCountText;
    TextView angelNumText;
    TextView genderText;
    TextView userIdText;
    TextView nicknameText;
    TextView balanceText;
    TextView balanceKeLaText;
    SwipeRefreshLayout refreshLayout;
    Button copyButton;
    SVGAImageView taskSvga;
    SVGAImageView redPacketSvga;
    /**
     * Taken in initPresenter from the activity's ViewModelProvider, so it is the same instance
     * other fragments of that activity get; onLoad checks it for null before use.
     */
    public ChatMainViewModel chatMainViewModel;
    RelativeLayout changeLayout;
    private TextView levelText;
    /**
     * Created once in initViews and kept across view rebuilds; its hasNotice, hasBanner and
     * isCompact answers decide the heights set in updateLayoutHeight.
     */
    private TipsFragment tipsFragment;//公告栏
    /**
     * Wall-clock millis of the last load started through refreshIfNeeded or initViews; reload
     * requests that come within six seconds of it are skipped unless forced.
     */
    private long lastRefreshTime;
    private String logTag = "UserFragment";
    /**
     * Assigned only in setData, the MineContract.View callback.
     */
    private MineContract.Presenter presenter;
    private AutoHeightGridView menuGridView;
    /**
     * Replaced with a new adapter on every buildMenu call; onUnreadChanged skips work while it is
     * still null.
     */
    UserMenuAdapter menuAdapter;
    private ViewGroup headerLayout;
    private View canWithdrawIcon;
    private ImageView vipLogoImage;
    private ViewGroup rechargeGroup;
    private TextView wsInfoText;
    private ImageView arrowImage;
    private TextView vipDesText;
    private ViewStub visitorTopStub;//游客状态下的顶部stub
    private RelativeLayout topLayout;

    @Override
    protected void initViews() {
        avatarImage = rootView.findViewById(R.id.iv_avatar);
        followersCountText = rootView.findViewById(R.id.tv_followers_count);
        followingCountText = rootView.findViewById(R.id.tv_following_count);
        angelNumText = rootView.findViewById(R.id.vAngelNum);
        genderText = rootView.findViewById(R.id.tv_gender);
        userIdText = rootView.findViewById(R.id.tv_user_id);
        nicknameText = rootView.findViewById(R.id.tv_nickname);
        balanceText = rootView.findViewById(R.id.tv_balance);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh);
        copyButton = rootView.findViewById(R.id.btn_copy);
        redPacketSvga = rootView.findViewById(R.id.svgaRedPacket);
        taskSvga = rootView.findViewById(R.id.svgaTask);
        rechargeGroup = rootView.findViewById(R.id.groupRecharge);
        headerLayout = rootView.findViewById(R.id.rl_header);
        visitorTopStub = rootView.findViewById(R.id.vs_visitor_top);
        menuGridView = rootView.findViewById(R.id.gridViewMenuChat);
        balanceKeLaText = rootView.findViewById(R.id.tvBalanceKeLa);
        levelText = rootView.findViewById(R.id.tvLevel);
        changeLayout = rootView.findViewById(R.id.rlChange);
        canWithdrawIcon = rootView.findViewById(R.id.ivCanWithdraw2);
        vipDesText = rootView.findViewById(R.id.tvVipDes);
        vipLogoImage = rootView.findViewById(R.id.ivVipLogo);
        wsInfoText = rootView.findViewById(R.id.tvWsInfo);
        arrowImage = rootView.findViewById(R.id.iv_arrow);
        topLayout = rootView.findViewById(R.id.rlTop);
        // The immersion bar is set up after the views are found, because the transparent status
        // bar affects how the header is drawn.
        initImmersionBar();
        refreshLayout.setColorSchemeResources(R.color.a_bg_color_da500e,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // The presenter is not stored from this expression; the field is set only in setData. The
        // loadAll call below relies on this constructor having passed the presenter back through
        // that callback.
        new MinePresenter(this);
        // Stamping the time before the first loadAll means an onStart within six seconds of here
        // will not start a second load.
        lastRefreshTime = System.currentTimeMillis();
        presenter.loadAll();
        // The params object is fetched once and edited in place by every branch. Only the normal
        // branch passes it back with setLayoutParams.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) headerLayout.getLayoutParams();
        // Three header states. A visitor gets the visitor stub with a login link and no recharge
        // row. Check mode shows the header but hides the recharge row and all VIP views. Otherwise
        // everything shows, and the header gets a 40dp bottom margin to leave room for the
        // recharge row.
        if (!AppLocalConfig.getInstance().isLogin) {
            rechargeGroup.setVisibility(View.GONE);
            layoutParams.bottomMargin = 0;
            vipLogoImage.setVisibility(View.GONE);
            vipDesText.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.GONE);
            visitorTopStub.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.user_login_text).setOnClickListener(this::onLoginClicked);
        } else if (AppConfig.getInstance().isCheckMode()) {
            rechargeGroup.setVisibility(View.GONE);
            layoutParams.bottomMargin = 0;
            vipLogoImage.setVisibility(View.GONE);
            vipDesText.setVisibility(View.GONE);
            headerLayout.setVisibility(View.VISIBLE);
            visitorTopStub.setVisibility(View.GONE);
        } else {
            rechargeGroup.setVisibility(View.VISIBLE);
            layoutParams.bottomMargin = UiUtils.dpToPx(40);
            vipLogoImage.setVisibility(View.VISIBLE);
            vipDesText.setVisibility(View.VISIBLE);
            visitorTopStub.setVisibility(View.GONE);
            headerLayout.setVisibility(View.VISIBLE);
            headerLayout.setLayoutParams(layoutParams);
        }
        // The null guard stops a second TipsFragment from being added into flTips when views are
        // initialised again on the same fragment instance.
        if (tipsFragment == null) {
            tipsFragment = TipsFragment.Companion.newInstance(true);
            FragmentUtils.addFragment(getChildFragmentManager(), tipsFragment, R.id.flTips);
        }
    }

    /**
     * Passes the host activity to LoginHelper.needLogin; the returned flag is not used here.
     */
    private void onLoginClicked(View v) {
        LoginHelper.needLogin(activity);
    }

    /**
     * Tips-status and user-info events both refresh the tips child and then recompute the header
     * height, because that height depends on whether the tips area has a notice or banner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OnTipsStatusChangedEvent event) {
        tipsFragment.refresh();
        updateLayoutHeight();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OnUserInfoRefreshEvent event) {
        tipsFragment.refresh();
        updateLayoutHeight();
    }

    /**
     * Update events only recompute the header height; the tips are not refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(CommonEvents.UpdateEvent event) {
        updateLayoutHeight();
    }

    /**
     * Clears pending callbacks and messages on the handler inherited from the base class once the
     * view is destroyed, so queued work does not reach views that no longer exist.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Each return to the foreground asks for user info only (not loadAll), and only when more than
     * six seconds have passed since the last load.
     */
    @Override
    public void onStart() {
        super.onStart();
        refreshIfNeeded(false, false);
    }


    /**
     * The ViewModel is scoped to the activity, so the service unread count it fetches in onLoad is
     * shared beyond this fragment.
     */
    @Override
    protected void initPresenter() {
        super.initPresenter();
        chatMainViewModel = new ViewModelProvider(requireActivity()).get(ChatMainViewModel.class);
    }

    /**
     * 刷新用户信息
     */
    public void refreshUserInfo() {
        presenter.loadUserInfo();
    }

    /**
     * Registers listeners that outlive individual clicks: the MessageCenter subscription is
     * released in onDestroy, while the balance stream and unread LiveData are tied to this
     * fragment's lifecycle.
     */
    @Override
    protected void initListeners() {
        refreshLayout.setOnRefreshListener(this::refreshUserInfo);
        rootView.findViewById(R.id.rlEdit).setOnClickListener(this::onEditClicked);
        rootView.findViewById(R.id.ll_followers).setOnClickListener(this::onFollowersClicked);
        rootView.findViewById(R.id.ll_following).setOnClickListener(this::onFollowingClicked);
        rootView.findViewById(R.id.vAngelParent).setOnClickListener(this::onAngelClicked);
        rootView.findViewById(R.id.iv_bind_phone).setOnClickListener(this::onBindPhoneClicked);
        rootView.findViewById(R.id.group_close_bind_phone).setOnClickListener(this::onCloseBindPhoneClicked);
        rootView.findViewById(R.id.btn_copy).setOnClickListener(this::onCopyClicked);
        rootView.findViewById(R.id.group_balance).setOnClickListener(this::onBalanceClicked);
        rootView.findViewById(R.id.group_task).setOnClickListener(this::onTaskClicked);
        rootView.findViewById(R.id.rlChange).setOnClickListener(this::onChangeClicked);
        rootView.findViewById(R.id.tvVipDes).setOnClickListener(this::onVipClicked);
        // Building the menu here gives the grid its items before any user info arrives;
        // showUserInfo rebuilds it once the user is known.
        buildMenu();
        // This is only the initial visibility; after login, showUserInfo shows or hides the same
        // layout depending on whether income text is present.
        changeLayout.setVisibility(AppConfig.getInstance().isCheckMode() ? View.GONE : View.VISIBLE);
        observeBalance();
        //收到通知消息后显示小红点
        MessageCenter.getInstance().register(this);
        // Only notices whose data.type is 1 raise the remind flag. Null data and other types are
        // logged and otherwise ignored, and this handler never clears the flag.
        MessageCenter.getInstance().subscribe(new MessageListener<CommonNoticeResult>(CommonNoticeResult.class) {
            @Override
            public void onMessage(Message message, CommonNoticeResult result) {
                Logger.info("", "------收到到小红点socket-------" + result.toString());
                if (result.data != null && result.data.type == 1) {
                    AppLocalConfig.getInstance().setRemindStatus(true);
                }
            }
        }, "mfCommonNotice", this);
        // The unread count is observed with this fragment as lifecycle owner. Each change rebinds
        // the grid, so the HELP cell's badge picks up the new count.
        CustomerServiceUtil.INSTANCE.getCsUnreadMsgCount().observe(this, integer -> onUnreadChanged(integer));
    }

    /**
     * Thin adapters so initListeners can pass method references; each forwards to its open or
     * action method, which does its own login and double-click checks.
     */
    private void onEditClicked(View v) {
        openEditProfile();
    }

    private void onFollowersClicked(View v) {
        openFollowers();
    }

    private void onFollowingClicked(View v) {
        openFollowing();
    }

    private void onAngelClicked(View v) {
        openAngel();
    }

    private void onBindPhoneClicked(View v) {
        openBindPhone();
    }

    private void onCloseBindPhoneClicked(View v) {
        hideBindPhone();
    }

    private void onCopyClicked(View v) {
        copyBeautyId();
    }

    private void onBalanceClicked(View v) {
        openIncomeBalance();
    }

    private void onTaskClicked(View v) {
        openTaskCenter();
    }

    private void onChangeClicked(View v) {
        openIncome();
    }

    private void onVipClicked(View v) {
        openVipCenter();
    }

    /**
     * Clicks are wired per view in initListeners, so this interface method has nothing to do.
     */
    @Override
    public void onClick(View v) {
        // 无需处理
    }

    /**
     * The emitted value itself is not used: bindView reads CustomerServiceUtil.getUnreadMsgCount
     * again for each cell, so a full notifyDataSetChanged is enough.
     */
    private void onUnreadChanged(Integer integer) {
        if (menuAdapter == null) return;
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Each Long emitted by RechargeHelper is written to balanceText; AutoDispose ends the
     * subscription at ON_DESTROY, so updates stop with the fragment.
     */
    private void observeBalance() {
        RechargeHelper.observeBalance()
                .as(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::updateBalance);
    }

    /**
     * Writes the balance as plain decimal text, e.g. 1200 becomes "1200". It is declared to throw
     * Exception so the method reference fits RxJava's Consumer.
     */
    private void updateBalance(Long balance) throws Exception {
        balanceText.setText(balance + "");
    }

    /**
     * The order of the add calls is the order shown in the grid. Example: a logged-in male user in
     * normal mode, with an invite message, gift not hidden, not on the Ks channel and able to
     * live, gets invite, family, familiar rank, social rank, gift, call settings, report history,
     * dress up, start live, help and feedback, teen mode, settings. In check mode the same user
     * gets invite, familiar rank, social rank, contact, advice, teen mode, settings.
     */
    private void buildMenu() {
        List<UserMenuBean> menuItems = new ArrayList<>();
        // The invite entry appears only when the config holds a non-empty invite message.
        if (!TextUtils.isEmpty(UserInfoConfig.getInstance().inviteMsg)) {
            menuItems.add(new UserMenuBean(MENU_INVITE, R.drawable.btn_me_yqpy,
                    getResources().getString(R.string.me_invite)));
        }
        if (!AppConfig.getInstance().isCheckMode()){
            menuItems.add(new UserMenuBean(MENU_FAMILY, R.drawable.btn_me_family,
                    getResources().getString(R.string.user_my_family)));
        }
        menuItems.add(new UserMenuBean(MENU_FAMILIAR_RANK, R.drawable.btn_me_qmb,
                getResources().getString(R.string.user_familiar_rank)));
        menuItems.add(new UserMenuBean(MENU_SOCIAL_RANK, R.drawable.btn_me_lv,
                getResources().getString(R.string.social_level)));

        // Gift is left out in check mode and whenever hideGiftConfig contains the code 1.
        if (!AppConfig.getInstance().isCheckMode() && !MFConfig.getInstance().hideGiftConfig.contains(1)) {
            menuItems.add(new UserMenuBean(MENU_GIFT, R.drawable.btn_me_gift,
                    getResources().getString(R.string.user_my_gift)));
        }
        if (!AppConfig.getInstance().isCheckMode()) {
            // The charge-settings entry uses the receipt icon and "charge settings" label for
            // female users and the call-settings icon and label for others; on the Ks channel it
            // is left out entirely.
            if (!AppConfig.getInstance().isKsChannel) {
                menuItems.add(
                        new UserMenuBean(MENU_CHARGE_SETTING,
                                UserInfoConfig.getInstance().isFemale() ?
                                        R.drawable.icon_me_receipt : R.drawable.btn_me_call_setting,
                                getResources()
                                        .getString(UserInfoConfig.getInstance().isFemale() ?
                                                R.string.charge_settings : R.string.call_settings)));
            }
            menuItems.add(new UserMenuBean(MENU_REPORT_HISTORY, R.drawable.btn_me_jb,
                    getResources().getString(R.string.report_history)));
            menuItems.add(new UserMenuBean(MENU_DRESS_UP, R.drawable.btn_me_dressup,
                    getResources().getString(R.string.personal_dress)));

            // Start live is offered only to users who are not female and for whom
            // LiveUtils.canLive() returns true.
            if (!UserInfoConfig.getInstance().isFemale()) {
                if (LiveUtils.canLive()) {
                    menuItems.add(new UserMenuBean(MENU_START_LIVE,
                            R.drawable.icon_me_zhibo_nor, getResources().getString(R.string.start_live)));
                }
            }
        }
        // HELP appears in both modes under different labels; onMenuItemClick also branches on
        // check mode for where it leads.
        if (AppConfig.getInstance().isCheckMode()) {  //审核模式
            menuItems.add(new UserMenuBean(MENU_HELP, R.drawable.btn_me_help, getResources().getString(R.string.contact_cust)));
            menuItems.add(new UserMenuBean(MENU_ADVICE, R.drawable.btn_me_intention, getResources().getString(R.string.advice)));
        } else {
            menuItems.add(new UserMenuBean(MENU_HELP, R.drawable.btn_me_help,
                    getResources().getString(R.string.help_and_feedback)));
        }

        menuItems.add(new UserMenuBean(MENU_TEEN_MODE, R.drawable.btn_me_qsn, getResources().getString(R.string.teen_mode))); //青少年模式
        menuItems.add(new UserMenuBean(MENU_SETTINGS, R.drawable.btn_me_setting,
                getResources().getString(R.string.setting)));

        // The anonymous subclass adds badge handling on top of the base binding. It compares
        // getItemViewType(position) with the menu constants, so it relies on the adapter reporting
        // each item's type code as its view type.
        menuAdapter = new UserMenuAdapter(getContext(), menuItems) {
            @Override
            public void bindView(@NotNull View view, int position) {
                super.bindView(view, position);
                TextView badgeView = view.findViewById(R.id.vBadge);
                ImageView badgeImageView = view.findViewById(R.id.ivUnread);
                // 喜欢我的人数小红点
                if (getItemViewType(position) == UserFragment.MENU_WHO_LIKE_ME) {
                    // The like count is read from the config at bind time, e.g. 120 shows "99+"
                    // and 0 hides the badge.
                    int count = UserInfoConfig.getInstance().lmNum;
                    setBadgeCount(badgeView, count);
                } else if (getItemViewType(position) == UserFragment.MENU_DRESS_UP) {
                    setBadgeVisible(badgeImageView, AppLocalConfig.getInstance().hasDressUpRemind());
                } else if (getItemViewType(position) == UserFragment.MENU_HELP) {
                    setBadgeVisible(badgeImageView, CustomerServiceUtil.INSTANCE.getUnreadMsgCount() > 0);
                } else {
                    badgeView.setVisibility(View.GONE);
                }
            }
        };
        // The listener reads the type from the menuItems list captured by this call, which is the
        // same list the new adapter was built from, so positions line up. Login is checked before
        // any item is handled.
        menuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (LoginHelper.needLogin(getActivity())) {
                    return;
                }

                onMenuItemClick(menuItems.get(position).type, view);
            }
        });
        menuGridView.setAdapter(menuAdapter);
    }

    /**
     * 设置小红点的显示
     *
     * @param imageView 小红点控件
     */
    private void setBadgeVisible(ImageView imageView, boolean show) {
        if (imageView == null) {
            return;
        }
        if (show) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置红点的展示
     *
     * @param view  红点view
     * @param count 未读数量
     */
    private void setBadgeCount(TextView view, int count) {
        if (view == null) return;
        if (count > 0) {
            view.setText(count > 99 ? "99+" : "" + count);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Reached only after the grid listener's login check. Some entries open web pages through
     * getFullWebMDomain, others start native activities, and some apply their own double-tap or
     * in-call checks.
     */
    private void onMenuItemClick(int type, View view) {
        switch (type) {
            case MENU_BEAUTY:
                openBeauty();
                break;
            case MENU_INVITE:
                openShare();
                break;
            case MENU_ANCHOR_LEVEL:
                MobclickAgent.onEvent(ChatApp.appContext, "level");
                UrlNavigator.actionStart(activity, WebConstants.getFullWebMDomain(WebConstants.GET_MY_ANCHOR_LEVEL_URL_FOR_CHAT));
                break;
            case MENU_FAMILY:
                openFamilySquare();
                break;
            case MENU_FAMILIAR_RANK:
                FamiliarRankActivity.Companion.start(getContext(), UserInfoConfig.getInstance().id);
                break;
            case MENU_SOCIAL_RANK:
                // The boolean is appended after the domain is resolved, so the URL ends in
                // "androidVerify=true" or "androidVerify=false".
                UrlActivity.start(getContext(), WebConstants.getFullWebMDomain("/dist/makeFriends/socialRank.html?androidVerify=")
                        + AppConfig.getInstance().isCheckMode());
                break;
            case MENU_ANGEL:
                MyAngelActivity.Companion.start(getContext());
                break;
            case MENU_GIFT:
                openMyGift();
                break;
            case MENU_PROP:
                UrlNavigator.actionStart(activity, WebConstants.getFullWebMDomain("/dist/makeFriends/backpack/prop.html"));
                break;
            case MENU_VEHICLE:
                UrlNavigator.actionStart(activity, WebConstants.getFullWebMDomain("/dist/makeFriends/backpack/vehicle.html"));
                break;
            case MENU_CALL_RECORD:
                UrlActivity.start(getContext(), WebConstants.getFullWebMDomain(WebConstants.CALL_RECORD_URL));
                break;
            case MENU_CHARGE_SETTING:
                openChargeSettings();
                break;
            case MENU_HELP:
                // Outside check mode HELP opens the web help page with the customer-service unread
                // count attached, e.g. 3 unread adds "?unreadMsgCount=3", and 0 adds nothing; the
                // early return skips the native service screen.
                if (!AppConfig.getInstance().isCheckMode()) {
                    int count = CustomerServiceUtil.INSTANCE.getUnreadMsgCount();
                    String url = WebConstants.getFullWebMDomain(WebConstants.HELP_AND_FEEDBACK);
                    if (count > 0) {
                        url += "?unreadMsgCount=" + count;
                    }
                    UrlActivity.start(activity, url);
                    return;
                }
                CustomerServiceUtil.INSTANCE.toServiceActivity(activity);
                break;
            case MENU_ADVICE:
                openFeedback();
                break;
            case MENU_SETTINGS:
                openSettings();
                break;
            case MENU_WHO_LIKE_ME:
                openWhoLikeMe();
                break;
            case MENU_DRESS_UP:
                openDressUp();
                break;
            case MENU_AUTO_PICKUP:
                openAutoPickup();
                break;
            case MENU_REPORT_HISTORY:
                startActivity(new Intent(getActivity(), ReportHistoryFrom1Activity.class));
                break;
            case MENU_TEEN_MODE:
                // isRapidCall(500) drops taps that come within 500 ms of each other. During a
                // connected call only a toast is shown, so teen mode cannot be entered mid-call.
                if (!UiUtils.isRapidCall(500)) {
                    //通话中只提示，不进入青少年模式
                    if (CallManager.getInstance().isConnected()) {
                        UiUtils.showToastRes(R.string.teen_mode_tips);
                    } else {
                        ARouter.getInstance().build("/live/TeenModeExplainActivity").navigation();
                    }
                }
                break;
            case MENU_START_LIVE:
                // Whether live can start is left to LiveHelp, which is given the host activity.
                LiveHelp.INSTANCE.getNormalLiveState(getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * Beauty settings are refused with a toast while a call is connected. Otherwise the camera
     * permission is requested first, and the settings screen opens only from the granted callback.
     */
    private void openBeauty() {
        if (CallManager.getInstance().isConnected()) {
            UiUtils.showToast(getString(R.string.tips_not_allow_beauty_settings_on_Calling));
            return;
        }

        AndPermission.with(requireActivity())
                .runtime()
                .permission(Manifest.permission.CAMERA)
                .onGranted(this::onCameraGranted)
                .onDenied(this::onCameraDenied)
                .rationale((rationaleContext, rationaleData, executor) -> { UiUtils.showToast("需要获取您的相机权限，以正常使用视频功能"); executor.execute(); })
                .start();
    }

    /**
     * The granted list is checked for CAMERA itself; if it is missing, the same explanation dialog
     * as for denial is shown.
     */
    private void onCameraGranted(List<String> permissions) {
        if (permissions.contains(Manifest.permission.CAMERA)) {
            SenseBeautySettingsActivity.start(requireActivity());
        } else {
            showCameraPermissionDialog(requireActivity());
        }
    }

    /**
     * Any denial, permanent or not, leads to the same explanation dialog.
     */
    private void onCameraDenied(List<String> permissions) {
        showCameraPermissionDialog(requireActivity());
    }

    /**
     * The dialog only shows a message and can be dismissed; no buttons are set here.
     */
    private void showCameraPermissionDialog(Activity activity) {
        new CommonDialogBuilder(activity)
                .setMessage(R.string.request_camera_permission_for_beauty_settings)
                .setCancelable(true)
                .create()
                .show();
    }

    /**
     * The only place presenter is assigned; everything that uses presenter runs after this
     * callback.
     */
    @Override
    public void setData(MineContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Each resume repaints from the cached config without a network call and then re-sizes the
     * header for the current tips state.
     */
    @Override
    public void onResume() {
        super.onResume();
        showUserInfo();
        updateLayoutHeight();
    }

    /**
     * Called by the presenter after loads and on resume or activity return. It pushes the
     * UserInfoConfig snapshot into every header view, and all this work is skipped for visitors.
     */
    @Override
    public void showUserInfo() {
        // The tips are refreshed before the login check so visitors still get current tips.
        if (tipsFragment != null) tipsFragment.refresh();

        if (!AppLocalConfig.getInstance().isLogin) return;

        // 刷新菜单
        buildMenu();

        // Values are read once into locals; a config change during this call does not affect this
        // pass.
        String headPic = UserInfoConfig.getInstance().headPic;
        String nickname = UserInfoConfig.getInstance().nickname;
        long balance = UserInfoConfig.getInstance().mf_coin;
        int gender = UserInfoConfig.getInstance().sex;
        String income = UserInfoConfig.getInstance().mf_income;
        int fansNum = UserInfoConfig.getInstance().fansNum;
        int num = UserInfoConfig.getInstance().attentionNum;
        int angelNum = UserInfoConfig.getInstance().angelNum;
        boolean isBindMobile = UserInfoConfig.getInstance().recordMobile;
        if (!TextUtils.isEmpty(headPic) && headPic.indexOf("://") == -1) {
            headPic = "file://" + headPic;
        }

        // With showTask, the task animation is parsed and started again on every call.
        if (UserInfoConfig.getInstance().showTask) {
            rootView.findViewById(R.id.group_task).setVisibility(View.VISIBLE);
            loadSvga(taskSvga, "task.svga");
        } else {
            rootView.findViewById(R.id.group_task).setVisibility(View.GONE);
        }

        if (UserInfoConfig.getInstance().isAvatarUnderReview()) {
            rootView.findViewById(R.id.ivAuthIng).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.ivAuthIng).setVisibility(View.GONE);
        }

        nicknameText.setText(nickname);
        userIdText.setText(UiUtils.getString(R.string.user_id, UserInfoConfig.getInstance().beautyId));
        // Only sex 1 gets the boy icon and male background; any other value, including 0, gets the
        // girl assets.
        int genderImage = (gender == 1) ?
                R.drawable.icon_boy_social : R.drawable.icon_girl_social;
        int genderBg = (gender == 1) ?
                R.drawable.bg_user_male : R.drawable.bg_user_female;

        ImageLoaderFacade.getInstance().loadWithResourceIds(getContext(), avatarImage,
                headPic, 0, R.drawable.bg_head_default);

        // setBounds is needed because setCompoundDrawables draws with the bounds it is given, and
        // a freshly loaded drawable has empty bounds. Only the icon is bounded; the background
        // does not need it.
        Drawable imageDrawable = getResources().getDrawable(genderImage);
        Drawable bgDrawable = getResources().getDrawable(genderBg);
        imageDrawable.setBounds(0, 0, imageDrawable.getMinimumWidth(), imageDrawable.getMinimumHeight());
        genderText.setCompoundDrawables(imageDrawable, null, null, null);
        genderText.setBackgroundDrawable(bgDrawable);
        followersCountText.setText(fansNum + "");
        followingCountText.setText(num + "");
        angelNumText.setText(String.valueOf(angelNum));

        // The change row showing income is hidden when the income string is null or empty.
        if (TextUtils.isEmpty(income)) {
            changeLayout.setVisibility(View.GONE);
        } else {
            changeLayout.setVisibility(View.VISIBLE);
        }

        balanceText.setText(Long.toString(balance));
        balanceKeLaText.setText(income);


        // The level line is a space, the wealth-level icon, another space and the charm-level
        // icon, each sized to the icon_level dimensions.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        int levelWidth = (int) UiUtils.getDimension(R.dimen.icon_level_width);
        int levelHeight = (int) UiUtils.getDimension(R.dimen.icon_level_height);
        spannableStringBuilder.append(" ")
                .append(Utils.getImageToSpannableString(levelText, Utils.getWealthLevelUrl(UserInfoConfig.getInstance()
                        .wealthLevel), levelWidth, levelHeight))
                .append(" ")
                .append(Utils.getImageToSpannableString(levelText, Utils.getCharmLevelUrl(UserInfoConfig.getInstance()
                        .charmLevel), levelWidth, levelHeight));
        levelText.setVisibility(View.VISIBLE);
        levelText.setText(spannableStringBuilder);

        // Only canCheckout equal to 1 shows the withdraw marker.
        if (UserInfoConfig.getInstance().canCheckout == 1) {
            canWithdrawIcon.setVisibility(View.VISIBLE);
        } else {
            canWithdrawIcon.setVisibility(View.GONE);
        }

        // In check mode the whole VIP block is skipped, leaving the views hidden as set in
        // initViews.
        if (!AppConfig.getInstance().isCheckMode()) {
            int vipIcon = R.drawable.bg_me_vip;
            Drawable drawable;
            // Levels 1 to 3 show the month, season or year logo with a label and the "more" arrow.
            // Level 4 shows the month logo with no label and the open button on the plain
            // background. Any other value hides the logo and uses the open button and plain
            // background.
            switch (UserInfoConfig.getInstance().vipLevel) {
                case 1:
                    vipLogoImage.setVisibility(View.VISIBLE);
                    vipDesText.setText("已开通月会员");
                    vipLogoImage.setImageResource(R.drawable.icon_vip_month);
                    drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_me_vip_more);
                    break;
                case 2:
                    vipLogoImage.setVisibility(View.VISIBLE);
                    vipDesText.setText("已开通季会员");
                    vipLogoImage.setImageResource(R.drawable.icon_vip_season);
                    drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_me_vip_more);
                    break;
                case 3:
                    vipLogoImage.setVisibility(View.VISIBLE);
                    vipDesText.setText("已开通年会员");
                    vipLogoImage.setImageResource(R.drawable.icon_vip_year);
                    drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_me_vip_more);
                    break;
                case 4:
                    vipLogoImage.setImageResource(R.drawable.icon_vip_month);
                    vipLogoImage.setVisibility(View.VISIBLE);
                    vipDesText.setText("");
                    drawable = ContextCompat.getDrawable(getContext(), R.drawable.btn_me_vip_open);
                    vipIcon = R.drawable.bg_me_vip0;
                    break;
                default:
                    vipLogoImage.setVisibility(View.GONE);
                    vipDesText.setText("");
                    drawable = ContextCompat.getDrawable(getContext(), R.drawable.btn_me_vip_open);
                    vipIcon = R.drawable.bg_me_vip0;
            }
            vipDesText.setBackgroundResource(vipIcon);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                // Padding depends on the background: with bg_me_vip0 it is left 0 and right 2dp,
                // otherwise left 60dp to clear the logo and right 16dp; the top is 4dp in both.
                vipDesText.setPadding(vipIcon == R.drawable.bg_me_vip0 ? 0 : UiUtils.dpToPx(60),
                        UiUtils.dpToPx(4), UiUtils.dpToPx(vipIcon == R.drawable.bg_me_vip0 ? 2 : 16), 0);
                vipDesText.setCompoundDrawables(null, null, drawable, null);
            }
        }

        //不显示红包
        if (UserInfoConfig.getInstance().completeAllTask || AppConfig.getInstance().isCheckMode()) {
            // The red packet and wsInfo text show only while tasks are incomplete outside check
            // mode; otherwise the arrow takes their place. The animation is reparsed on each call
            // while it is shown.
            redPacketSvga.setVisibility(View.GONE);
            wsInfoText.setVisibility(View.GONE);
            arrowImage.setVisibility(View.VISIBLE);
        } else {
            redPacketSvga.setVisibility(View.VISIBLE);
            loadSvga(redPacketSvga, "red_packet.svga");
            wsInfoText.setVisibility(View.VISIBLE);
            arrowImage.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the named SVGA asset off the calling thread's flow and, on completion, sets it as the
     * drawable and starts playback.
     */
    private void loadSvga(SVGAImageView svgaImageView, String assetsName) {
        new SVGAParser(activity).parse(assetsName, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                SVGADrawable svgaDrawable = new SVGADrawable(svgaVideoEntity);
                svgaImageView.setImageDrawable(svgaDrawable);
                svgaImageView.startAnimation();
            }

            // Parse errors are swallowed, so the view keeps whatever it showed before.
            @Override
            public void onError() {
            }
        });
    }

    /**
     * 根据登录状态和公告栏内容调整顶部高度
     */
    private void updateLayoutHeight() {
        Log.d(logTag, "initHeght: -------id-----" + UserInfoConfig.getInstance().id);
        // The short visitor height applies only when the user is not logged in and the config id
        // is exactly "0"; a visitor with any other id falls through to the tips-based heights.
        if (!AppLocalConfig.getInstance().isLogin && TextUtils.equals(UserInfoConfig.getInstance().id, "0")) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.height = UiUtils.dpToPx(193);
            topLayout.setLayoutParams(layoutParams);
        } else if (tipsFragment.hasNotice() || tipsFragment.hasBanner()) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.height = UiUtils.dpToPx(270);
            topLayout.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams headLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headLayoutParams.height = UiUtils.dpToPx(249);
            headerLayout.setLayoutParams(headLayoutParams);
        } else {
            // Compact tips take the middle size, top 253dp and header 232dp; otherwise top 224dp
            // and header 203dp. New LayoutParams replace the old ones, so margins set in initViews
            // are not kept.
            if (tipsFragment.isCompact()) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.height = UiUtils.dpToPx(253);
                topLayout.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams headLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                headLayoutParams.height = UiUtils.dpToPx(232);
                headerLayout.setLayoutParams(headLayoutParams);
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.height = UiUtils.dpToPx(224);
                topLayout.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams headLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                headLayoutParams.height = UiUtils.dpToPx(203);
                headerLayout.setLayoutParams(headLayoutParams);
            }
        }
    }

    /**
     * Started with REQUEST_CODE_EDIT_PROFILE, so on return onActivityResult repaints from the
     * config without starting a reload.
     */
    public void openEditProfile() {
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }

        MobclickAgent.onEvent(UiUtils.getContext(), "editInpersonalPage");
        EditUserInfoActivity.start(activity, REQUEST_CODE_EDIT_PROFILE);
    }

    /**
     * Passes the user's own id with the flag true and REQUEST_CODE_DEFAULT, so returning triggers
     * a throttled user-info reload.
     */
    public void openFollowers() {
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }

        MobclickAgent.onEvent(UiUtils.getContext(), "clickmyFollowlist");
        FollowersActivity.actionStart(activity, UserInfoConfig.getInstance().id, true, REQUEST_CODE_DEFAULT);
    }

    public void openFollowing() {
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }

        MobclickAgent.onEvent(UiUtils.getContext(), "clickmyLovelist");
        FollowingActivity.actionStart(activity, UserInfoConfig.getInstance().id, true, REQUEST_CODE_DEFAULT);
    }

    /**
     * Requires login, then drops repeat taps within 500 ms before opening the angel screen.
     */
    public void openAngel() {
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }

        if (!UiUtils.isRapidCall(500)) {
            MyAngelActivity.Companion.start(getContext());
        }
    }

    /**
     * No login check here; only the 500 ms tap throttle applies.
     */
    public void openAutoPickup() {
        if (!UiUtils.isRapidCall(500)) {
            AutoPickupActivity.Companion.startAction(getContext());
        }
    }

    /**
     * A plain startActivity on the host activity, so nothing is reloaded when the user comes back.
     */
    private void openFamilySquare() {
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }

        Intent intent = new Intent(activity, FamilySquareActivity.class);
        activity.startActivity(intent);
    }

    public void openMyGift() {

        if (LoginHelper.needLogin(getActivity())) {
            return;
        }

        Intent intent = new Intent(activity, MyGiftActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Uses REQUEST_CODE_WHO_LIKE_ME so that returning forces a reload regardless of the six-second
     * throttle.
     */
    private void openWhoLikeMe() {
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }

        Intent intent = new Intent(activity, WhoLikeMeActivity.class);
        WhoLikeMeActivity.actionStart(activity, intent, REQUEST_CODE_WHO_LIKE_ME);
    }

    /**
     * Order: login check, log, 500 ms double-click guard, open the dress-up page, then clear the
     * remind flag. A rejected double click leaves the flag as it was.
     */
    private void openDressUp() {
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }

        Logger.info("mmmm", "跳到个性装扮");
        if (Utils.isFastDoubleClick(500L)) {
            return;
        }
        String url = WebConstants.getFullWebMDomain(WebConstants.PERSONAL_DRESS);
        UrlActivity.start(activity, url, false, REQUEST_CODE_DEFAULT);
        AppLocalConfig.getInstance().setRemindStatus(false);
    }

    /**
     * Here the double-click guard runs before the login check, unlike openDressUp, so a throttled
     * tap never prompts for login.
     */
    private void openVipCenter() {
        Logger.info("mmmm", "跳到会员中心");
        if (Utils.isFastDoubleClick(500L)) {
            return;
        }

        if (LoginHelper.needLogin(getActivity())) {
            return;
        }

        String url = WebConstants.getFullWebMDomain(WebConstants.VIP_CENTER);
        UrlActivity.start(activity, url, false, REQUEST_CODE_DEFAULT);
    }

    /**
     * Reports an analytics event and opens the income page with REQUEST_CODE_DEFAULT for a
     * throttled reload on return.
     */
    public void openIncome() {

        if (LoginHelper.needLogin(getActivity())) {
            return;
        }

        MobclickAgent.onEvent(UiUtils.getContext(), "earnings");
        String url = WebConstants.getFullWebMDomain(WebConstants.COMMON_ME_INCOME_URL_FOR_CHAT);
        UrlActivity.start(activity, url, false, REQUEST_CODE_DEFAULT);
    }

    /**
     * No login check. The recharge URL constant is used as is, without getFullWebMDomain, with an
     * extra true flag, and two analytics events are sent.
     */
    public void openIncomeBalance() {
        MobclickAgent.onEvent(UiUtils.getContext(), "clickPaopao");
        UrlActivity.start(activity, WebConstants.RECHARGE_WEB_URL_FOR_CHAT_NEW, false, REQUEST_CODE_DEFAULT, true);
        OperationHelper.build().onEvent("CilckRechargeButtonOfMine");
    }

    private void openTaskCenter() {
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }

        String url = WebConstants.getFullWebMDomain(WebConstants.GET_TASK_CENTER_URL);
        UrlActivity.start(activity, url, false, REQUEST_CODE_DEFAULT);
    }

    private void openShare() {
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }
        String url = WebConstants.getFullWebMDomain(WebConstants.GET_MAKE_FRIEND_SHARE);
        UrlActivity.start(activity, url, false, REQUEST_CODE_DEFAULT);
    }

    public void openFeedback() {
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }

        startActivity(new Intent(getContext(), FeedbackActivity.class));
    }

    /**
     * Requires login, then starts ChargeSettingActivity with no result handling.
     */
    public void openChargeSettings() {
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }

        startActivity(new Intent(getContext(), ChargeSettingActivity.class));
    }

    /**
     * Settings opens without a login check, after an analytics event.
     */
    public void openSettings() {
        MobclickAgent.onEvent(UiUtils.getContext(), "clickSettingButton");
        startActivity(new Intent(getContext(), SettingsActivity.class));
    }

    /**
     * Request code 1001 has no case in onActivityResult; a successful bind is handled through
     * BindPhoneSuccessEvent instead.
     */
    public void openBindPhone() {
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }

        startActivityForResult(new Intent(getContext(), PhoneBindActivity.class), 1001);
    }

    /**
     * Only persists the hidden flag through UserInfoConfig; no view is changed directly here.
     */
    public void hideBindPhone() {
        // 不管点关闭按钮还是绑定成功，均需隐藏！
        UserInfoConfig.getInstance().updateIsHideBindPhone(true);
    }

    /**
     * Posting to the refresh view runs the stop on the UI thread after pending work. The null
     * check covers calls that come before initViews.
     */
    @Override
    public void hideLoading() {
        if (refreshLayout != null) {
            refreshLayout.post(this::stopRefreshing);
        }
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Lazy-load entry: skipRefresh true selects loadAll rather than loadUserInfo, subject to the
     * same six-second throttle. The service unread count is fetched only for logged-in users once
     * the ViewModel exists.
     */
    @Override
    public void onLoad() {
        super.onLoad();
        refreshIfNeeded(true, false);
        if (AppLocalConfig.getInstance().isLogin && chatMainViewModel != null) {
            chatMainViewModel.getServiceUnreadCount();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_new;
    }

    /**
     * The presenter uses this to tell whether callbacks can still reach an attached fragment.
     */
    @Override
    public boolean isActive() {
        return isAdded();
    }

    /**
     * Like hideLoading, the spinner change is posted so it runs on the UI thread.
     */
    @Override
    public void refreshView() {
        if (refreshLayout != null) {
            refreshLayout.post(this::startRefreshing);
        }
    }

    private void startRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    /**
     * Only a true value is stored; false leaves the remind flag untouched.
     */
    @Override
    public void showOnlineState(boolean show) {
        Log.d(logTag, "updatePRemindStatus: ----------更新小红点----------" + show);
        if (show) {
            AppLocalConfig.getInstance().setRemindStatus(show);
        }
    }

    /**
     * resultCode and data are ignored, so cancelling and completing lead to the same reload.
     * Default gives a throttled user-info reload; who-like-me forces one and repaints; edit
     * profile only repaints.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_DEFAULT:
                refreshIfNeeded(false, false);
                break;
            case REQUEST_CODE_WHO_LIKE_ME:
                refreshIfNeeded(false, true);
                showUserInfo();
                // requestLayout makes the nickname view re-measure after its text may have changed
                // length.
                nicknameText.requestLayout();
                break;
            case REQUEST_CODE_EDIT_PROFILE:
                showUserInfo();
                nicknameText.requestLayout();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Unregisters from EventBus so no events are delivered after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // MessageCenter registration happens in initListeners, but it is released here in
        // onDestroy along with the "mfCommonNotice" subscription owner.
        MessageCenter.getInstance().unregister(this);

    }

    /**
     * Writes the coin and income values from the envelope result straight into the balance views,
     * without asking the presenter to reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnEnvelopeOpenSuccess bean) {
        RewardResultBean rewardResultBean = bean.getBean();
        // 红包后刷新金额
        balanceText.setText(rewardResultBean.mf_coin);
        balanceKeLaText.setText(rewardResultBean.mf_income);
    }

    /**
     * A successful phone bind stores the same hidden flag as the close button does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PhoneBindActivity.BindPhoneSuccessEvent bean) {
        hideBindPhone();
    }

    /**
     * Copies the beautyId from the config as plain text labelled "text", then confirms with a
     * toast.
     */
    public void copyBeautyId() {
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context
                .CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text", UserInfoConfig.getInstance().beautyId);
        clipboardManager.setPrimaryClip(clipData);
        UiUtils.showToast(getString(R.string.me_copy_finish));
    }

    /**
     * Reloads only when more than 6000 ms have passed since lastRefreshTime or force is true;
     * skipRefresh true calls loadAll, false calls loadUserInfo. Example: onStart 4000 ms after the
     * last load does nothing, and 7000 ms after calls loadUserInfo. With no presenter nothing
     * loads and the timestamp stays unchanged.
     */
    private void refreshIfNeeded(boolean skipRefresh, boolean force) {
        long now = System.currentTimeMillis();
        if (now - lastRefreshTime > 1000 * 6 || force) {
            if (presenter != null) {
                if (skipRefresh) {
                    presenter.loadAll();
                } else {
                    presenter.loadUserInfo();
                }
                lastRefreshTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Albums are not shown on this screen, so the list is ignored.
     */
    @Override
    public void showAlbums(List<AlbumBean> list) {

    }

    /**
     * Gives the presenter this fragment as the lifecycle owner for its observers.
     */
    @Override
    public LifecycleOwner getOwner() {
        return this;
    }
}
