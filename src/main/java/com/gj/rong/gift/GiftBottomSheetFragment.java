/*
 * Hosts a bottom gift panel that builds up to three gift tabs (hot, package, VIP) from
 * LiveRoomGifts, tracks the selected gift and its send count, and hands the chosen gift and count
 * to a GiftCallback. GiftSelectionHelper reports selection changes through the two onGiftChanged
 * overloads, which either reset the count or advance it to the next option. Counts flow through a
 * PublishSubject to updateGiftCount on the main thread, while GiftNumberPicker holds the number
 * that is actually sent. The panel slides in and out on one shared ObjectAnimator, whose listener
 * hides the root only when hidePending is set. bindUserInfo reuses the panel as a user card,
 * choosing management, follow and mic controls by tab, identity and whether the user is the
 * current account. After the views exist, callers must call setRoomGifts, and optionally
 * setHasPackGifts, before setGiftData; EventBus is registered in initData and unregistered in
 * onDestroy.
 */
package com.gj.rong.gift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.gj.basemodule.utils.Utils;
import com.lormedex.calridex.event.OnPaySuccessEvent;
import com.lormedex.calridex.event.OnVipDialogDismissEvent;
import com.lormedex.calridex.event.OpenMemberCenterEvent;
import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LiveGiftNum;
import com.lormedex.calridex.live.model.LiveRoomGifts;
import com.lormedex.social.gift.GiftNumberPicker;
import com.lormedex.social.gift.GiftPagerAdapter;
import com.lormedex.social.gift.GiftSelectionHelper;
import com.lormedex.social.gift.LiveGiftInternalFragment;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.ScreenUtils;
import com.gj.rong.R;
import com.gj.rong.event.OnSendPkgGiftEvent;
import com.gj.rong.room.message.SimpleUserInfo;
import com.gj.rong.utils.EmojiTextBuilder;
import com.gj.rong.widget.GenderAgeTextView;
import com.google.android.material.tabs.TabLayout;
import com.zenlemex.login.LoginHelper;
import com.zenlemex.login.model.MFConfig;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

/**
 * Implements GiftSelectionHelper.GiftChangeObserver so the helper created in initViews can report
 * selection changes back through the two onGiftChanged overloads.
 */
public class GiftBottomSheetFragment extends BaseMvpFragment implements GiftSelectionHelper.GiftChangeObserver {
    
    public static int selectedTabIndex = -1;
    public static int pendingTabIndex = -1;

    protected TextView tvReceiver;
    private TextView tvBalance;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView tvGiftCount;
    private TextView tvSend;

    private RelativeLayout rootGift;
    private ImageView ivUnread;
    private TextView tvTips;
    private RelativeLayout rlTips;
    /**
     * Gift lists supplied by setRoomGifts; null until then, which is what isGiftListEmpty tests,
     * and setGiftData dereferences it without a check.
     */
    private LiveRoomGifts roomGifts;

    @Nullable
    private GiftCallback callback;

    /**
     * Holds the number options and the current send number; onSendClicked reads its number, not
     * the text shown in tvGiftCount.
     */
    private GiftNumberPicker giftCountPicker;

    private TextView bonusToastContent;
    private TextView tvShowDetail;
    
    /**
     * 礼物提示弹窗容器布局
     */
    private View tipsContainer;

    /**
     * 礼物提示弹窗隐藏定时器
     */
    private io.reactivex.disposables.Disposable tipsTimer;


    
    /**
     * 礼物选中状态管理
     */
    private GiftSelectionHelper giftPresenter;
    
    /**
     * 礼物切换 fragment 适配器
     */
    private GiftPagerAdapter pagerAdapter;
    
    /**
     * Text view of the currently selected gift cell; it shows "x<count>" while selected and is
     * reset to "x1" when another gift is picked.
     */
    private TextView selectedGiftView;
    /**
     * Subscription from countSubject to updateGiftCount, disposed in onDestroyView.
     */
    public io.reactivex.disposables.Disposable countDisposable;
    /**
     * Carries count changes; they are observed on the main-thread scheduler, so view updates are
     * posted rather than run inline.
     */
    private PublishSubject<Integer> countSubject;
    /**
     * Logical visibility flag set by the show and hide calls, independent of whether the slide
     * animation has finished.
     */
    private boolean panelShowing;
    /**
     * Created lazily on the first animateIn and then reused: start() slides up from 300 dp below
     * to 0, and reverse() slides back down.
     */
    private ObjectAnimator slideAnimator;
    /**
     * Current marquee animator, kept so a restart or onDestroyView can cancel it.
     */
    private ObjectAnimator tipsAnimator;
    /**
     * Set by animateOut and cleared by animateIn; the slide animator's end and cancel callbacks
     * hide rootGift only while it is true.
     */
    private boolean hidePending;
    /**
     * Must be set before setGiftData for the package tab to be built.
     */
    private boolean hasPackGifts = false;
    /**
     * Recreated on every buildTabs and kept so a pay-success event can toggle its VIP prompt.
     */
    private LiveGiftInternalFragment vipGiftFragment;
    /**
     * Created once and reused across rebuilds so OnSendPkgGiftEvent can update remaining counts on
     * the same instance.
     */
    private LiveGiftInternalFragment packGiftFragment;

    private LinearLayout llManagerOther;
    private LinearLayout llManagerMe;
    public ImageView ivOpenVipDes;
    private LinearLayout llFollow;
    protected TextView tvFollow;
    protected TextView tvAt;
    protected TextView tvPrivateMessage;
    protected CornerImageView ivAvatar;
    private TextView tvNickName;
    protected ImageView ivMore;
    private GenderAgeTextView tvAge;
    private ImageView ivIsPatriarch;
    private ImageView ivVisitorLabel;
    private ImageView ivFamilyMedal;
    private ImageView ivFamilyFrame;
    protected ImageView ivKickMic,ivBanMic,ivDownMic,ivCloseMic;
    private RelativeLayout rlDefaultView;
    private TextView tvBalanceVoice;
    public LinearLayout llExcessTips;
    public TextView tvConfirm;
    public TextView tvReport;
    /**
     * Stored by bindUserInfo together with the user card data.
     */
    VoiceGiftBottomSheetFragment.VoiceCallback voiceCallback;

    /**
     * Writes the same formatted balance into both the gift balance label and the voice card
     * balance label; the null checks let it run before initViews.
     */
    public void showBalance(String balance) {
        if (tvBalance != null) {
            tvBalance.setText(UiUtils.getString(R.string.mf_balance, balance));
        }

        if (tvBalanceVoice != null) {
            tvBalanceVoice.setText(UiUtils.getString(R.string.mf_balance, balance));
        }
    }
    
    /**
     * Replaces any earlier callback; passing null stops sending as well as the balance, report and
     * cancel notifications.
     */
    public void setListener(GiftCallback callback) {
        this.callback = callback;
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.view_gift_panel;
    }
    
    @SuppressLint("AutoDispose")
    @Override
    protected void initViews() {
        // Each id is expected to exist in view_gift_panel, because several of these fields are
        // used later without null checks.
        tvReceiver = rootView.findViewById(R.id.tvReceiver);
        tvBalance = rootView.findViewById(R.id.tv_balance);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.view_pager);
        tvGiftCount = rootView.findViewById(R.id.tv_gift_count);
        tvSend = rootView.findViewById(R.id.tv_send);
        rootGift = rootView.findViewById(R.id.rootGift);
        bonusToastContent = rootView.findViewById(R.id.bonus_toast_content);
        tvShowDetail = rootView.findViewById(R.id.tvShowDetail);
        tipsContainer = rootView.findViewById(R.id.vGiftTipsContainer);
        tvTips = rootView.findViewById(R.id.tvTips);
        rlTips = rootView.findViewById(R.id.rlTips);
        ivUnread = rootView.findViewById(R.id.iv_unread);
        rlTopInfo = rootView.findViewById(R.id.rlTopInfo);
        tvManager = rootView.findViewById(R.id.tvManager);
        ivMore = rootView.findViewById(R.id.ivMore);
        llManagerOther = rootView.findViewById(R.id.llManagerOther);
        llManagerMe = rootView.findViewById(R.id.llManagerMe);
        llFollow = rootView.findViewById(R.id.llFollow);
        tvFollow = rootView.findViewById(R.id.tvFollow);
        tvAt = rootView.findViewById(R.id.tvAt);
        tvPrivateMessage = rootView.findViewById(R.id.tvPrivateMessage);
        ivAvatar = rootView.findViewById(R.id.ivAvatar);
        tvNickName = rootView.findViewById(R.id.tvNickName);
        tvAge = rootView.findViewById(R.id.tvAge);
        ivIsPatriarch = rootView.findViewById(R.id.ivIsPatriarch);
        ivVisitorLabel = rootView.findViewById(R.id.ivVisitorLabel);
        ivFamilyMedal = rootView.findViewById(R.id.ivFamilyMedal);
        ivFamilyFrame = rootView.findViewById(R.id.ivFamilyFrame);
        rlDefaultView = rootView.findViewById(R.id.rlDefaultView);
        tvBalanceVoice = rootView.findViewById(R.id.tvBalanceVoice);
        ivOpenVipDes = rootView.findViewById(R.id.ivOpenVipDes);
        ivKickMic = rootView.findViewById(R.id.ivKickMic);
        ivBanMic = rootView.findViewById(R.id.ivBanMic);
        ivDownMic = rootView.findViewById(R.id.ivDownMic);
        ivCloseMic = rootView.findViewById(R.id.ivCloseMic);
        llExcessTips = rootView.findViewById(R.id.llExcessTips);
        tvConfirm = rootView.findViewById(R.id.tvConfirm);
        tvReport = rootView.findViewById(R.id.tvReport);


        giftCountPicker = new GiftNumberPicker(getContext());
        
        // Registers this fragment as the observer, so selection changes can arrive before any tabs
        // exist.
        giftPresenter = new GiftSelectionHelper();
        giftPresenter.setListener(this);
        
        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter = new GiftPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            
            }
            
            @Override
            public void onPageSelected(int position) {
                // Any page change clears the selection, so a gift chosen on the previous page does
                // not carry over.
                giftPresenter.clearSelection();

                // Position 1 is the second tab from buildTabs: the package tab when it was added,
                // otherwise the VIP tab. Visiting it clears the stored new-package flag and the
                // red dot.
                if(position ==1){
                    AppConfig.getInstance().setHasNewPkgGift(false);
                    setNewGiftTipVisible(false);
                }
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            
            }
        });
        // buildTabs creates at most three pages (hot, package, VIP), so a limit of 3 keeps every
        // page alive while the user swipes.
        viewPager.setOffscreenPageLimit(3);
        
        countSubject = PublishSubject.create();
        // Subscribes before the first onNext below, because a PublishSubject delivers only to
        // current subscribers; swapping these lines would lose the initial count.
        countDisposable = countSubject.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(count -> updateGiftCount(count));
        // Seeds both count displays with 1 once the main thread delivers it.
        countSubject.onNext(1);
        
        tvSend.setOnClickListener(this::onSendClicked);
        tvBalance.setOnClickListener(this::onRechargeClicked);
        tvBalanceVoice.setOnClickListener(this::onVoiceBalanceClicked);
        tvConfirm.setOnClickListener(this::onConfirmClicked);
        tvReport.setOnClickListener(this::onReportClicked);

        // The VIP entry image shows only when canShowVipEntry allows it, check mode is off and a
        // non-empty vipPosition URL is configured; otherwise it is removed from the layout.
        if(canShowVipEntry() && !AppConfig.getInstance().isCheckMode() && MFConfig.getInstance().vipPosition != null && !MFConfig.getInstance().vipPosition.isEmpty()){
            Glide.with(activity).load(MFConfig.getInstance().vipPosition).into(ivOpenVipDes);
            ivOpenVipDes.setVisibility(View.VISIBLE);
        }else {
            ivOpenVipDes.setVisibility(View.GONE);
        }
    }
    
    // 显示选中的礼物数量
    private void updateGiftCount(Integer count) throws Exception {
        // selectedGiftView is null until a gift is picked, so until then only the shared count
        // label updates.
        if (selectedGiftView != null) {
            // Example: a count of 10 shows "x10" on the selected cell and "10" in tvGiftCount.
            selectedGiftView.setText("x" + count);
        }
        
        if (tvGiftCount != null) {
            tvGiftCount.setText(String.valueOf(count));
        }
    }
    
    private void onSendClicked(View v) {
        // Sends the helper's selected gift with the picker's number; sendGift drops the tap when
        // no gift is selected.
        sendGift(giftPresenter.getSelectedGift(), giftCountPicker.getGiftNumber());
    }


    private void onRechargeClicked(View v) {
        if(callback != null){
            callback.onShow();
        }
    }

    /**
     * Unlike onRechargeClicked, this path ignores rapid repeat taps before it notifies the
     * callback.
     */
    private void onVoiceBalanceClicked(View v) {
        if (UiUtils.isRapidCall()) {
            return;
        }
        if(callback != null){
            callback.onShow();
        }
    }

    private void onConfirmClicked(View v) {
        setExcessTipsVisible(false);
    }

    /**
     * Acts only when a callback exists. It dismisses the panel without the rapid-call guard, hides
     * the excess tips, then reports onHide.
     */
    private void onReportClicked(View v) {
        if (callback != null) {
            dismissPanel();

            setExcessTipsVisible(false);

            callback.onHide();
        }

    }
    
    @Override
    protected void initData(Bundle savedInstanceState) {
        // The isRegistered check avoids the exception EventBus raises when an already registered
        // subscriber registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    
    private void sendGift(@Nullable LiveGift gift, int num) {
        // Nothing happens without a selected gift or a listener.
        if (gift == null || callback == null) {
            return;
        }

        // A gift with a non-empty pkgItemsetId is limited by gift.num. With 3 in stock, asking for
        // 5 shows the limit toast and sends nothing, while asking for 3 passes "3" to the
        // callback.
        if(!TextUtils.isEmpty(gift.pkgItemsetId) && num>gift.num ){
            UiUtils.showToast(getString(R.string.live_package_gift_max_c));
        }else{
            callback.onGiftSelected(gift, String.valueOf(num));
        }

    }
    
    /**
     * 隐藏礼物提示弹窗
     */
    private void hideTips() {
        // INVISIBLE keeps the container's space in the layout. The pending auto-hide timer is also
        // disposed so it cannot hide a tip shown later.
        tipsContainer.setVisibility(View.INVISIBLE);
        if (tipsTimer != null && !tipsTimer.isDisposed()) {
            tipsTimer.dispose();
        }
    }
    
    /**
     * 显示礼物提示弹窗
     */
    @SuppressLint("AutoDispose")
    private void showGiftTips(LiveGift gift) {
        // Gifts without a description show no tip; any earlier tip stays as hideTips left it.
        if (gift == null || TextUtils.isEmpty(gift.description)) {
            return;
        }
        if (bonusToastContent == null || tvShowDetail == null || tipsContainer == null) {
            return;
        }
        
        // showType 2 gets start-aligned text, the "show detail >" link and a tip that stays until
        // hideTips. Any other type is centred and hides itself.
        bonusToastContent.setGravity(gift.showType == 2 ? Gravity.START : Gravity.CENTER);
        bonusToastContent.setText(EmojiTextBuilder.build(getContext(), gift.description, null, null));
        
        // The label is underlined, then the colour span covers the whole builder, so the label and
        // the " >" arrow share the colour while only the label is underlined.
        SpannableString showDetail = createUnderlinedText(UiUtils.getString(R.string.gift_tips_show_detail));
        SpannableString arrow = new SpannableString(" >");
        
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(showDetail).append(arrow);
        int count = builder.length();
        builder.setSpan(new ForegroundColorSpan(UiUtils.getColorById(R.color.color_73f7cd)), 0, count,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        tvShowDetail.setText(builder);
        tvShowDetail.setVisibility(gift.showType == 2 ? View.VISIBLE : View.GONE);
        tipsContainer.setVisibility(View.VISIBLE);
        
        // showType 2 tips are clickable and open the lucky-box page through onLuckyBoxClicked; no
        // timer is started for them.
        if (gift.showType == 2) {
            bonusToastContent.setClickable(true);
            return;
        }
        
        bonusToastContent.setClickable(false);
        // Other tips hide after 5000 ms. The disposable is stored so hideTips can cancel it if the
        // selection changes first.
        tipsTimer = Observable.timer(5000L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(tick -> hideTipsView(tick));
    }
    
    /**
     * Timer target: the tick value is ignored, and the container is made INVISIBLE just as
     * hideTips does.
     */
    private void hideTipsView(Long tick) throws Exception {
        tipsContainer.setVisibility(View.INVISIBLE);
    }
    
    private SpannableString createUnderlinedText(String text) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
    
    public void showPanel() {
        // A call that UiUtils.isRapidCall(250L) flags is ignored and leaves panelShowing
        // unchanged.
        if (UiUtils.isRapidCall(250L)) {
            return;
        }
        animateIn();
        panelShowing = true;
        
        // 如果没有选中任何礼物，同步当前选中的礼物信息
        if (selectedGiftView == null && giftPresenter != null) {
            giftPresenter.syncSelection();
        }
    }

    /**
     * Shows the panel as a user card, without the rapid-call guard. userInfo and its uid must be
     * non-null, and so must every Boolean argument, because they are compared or unboxed directly.
     */
    public  void  bindUserInfo(int tab,
                               SimpleUserInfo userInfo,
                               Boolean isManager,
                               Boolean canManage,
                               Boolean showAt,
                               Boolean isFollow,
                               Boolean isKickMic,
                               VoiceGiftBottomSheetFragment.VoiceCallback callback) {
        voiceCallback = callback;

        animateIn();
        panelShowing = true;

        // 如果没有选中任何礼物，同步当前选中的礼物信息
        if (selectedGiftView == null) {
            giftPresenter.syncSelection();
        }

        // The card header replaces the receiver and gift balance rows, and the voice balance label
        // shows the balance instead.
        rlTopInfo.setVisibility(View.VISIBLE);
        tvReceiver.setVisibility(View.GONE);
        tvBalance.setVisibility(View.GONE);
        tvBalanceVoice.setVisibility(View.VISIBLE);

        // Tabs 1, 4 and 5 show tvManager for most users. In tab 4 identity 1, and in tab 5
        // identities 1 and 4, get the follow and more layout with no management controls, whatever
        // the viewer's rights.
        if(tab == 1){
            tvManager.setVisibility(View.VISIBLE);
            // On the user's own card, llManagerMe appears only when isManager is true, and follow,
            // more, other-user management and the default view are all hidden.
            if(userInfo.uid.equals(UserInfoConfig.getInstance().id)){
                if(isManager){
                    llManagerMe.setVisibility(View.VISIBLE);
                }else{
                    llManagerMe.setVisibility(View.GONE);
                }
                tvManager.setVisibility(View.GONE);
                ivMore.setVisibility(View.GONE);
                llManagerOther.setVisibility(View.GONE);
                llFollow.setVisibility(View.GONE);
                rlDefaultView.setVisibility(View.GONE);
            }else {
                // For another user, other-user management follows canManage, and rlDefaultView
                // follows the hideGiftConfig check in updateDefaultView.
                if(canManage){
                    llManagerOther.setVisibility(View.VISIBLE);
                }else {
                    llManagerOther.setVisibility(View.GONE);
                }
                ivMore.setVisibility(View.VISIBLE);
                llManagerMe.setVisibility(View.GONE);
                llFollow.setVisibility(View.VISIBLE);
                updateDefaultView();
            }
        }else if(tab == 4){
            if(userInfo.identity == 1){ //族长
                tvManager.setVisibility(View.GONE);
                ivMore.setVisibility(View.VISIBLE);
                llManagerMe.setVisibility(View.GONE);
                llManagerOther.setVisibility(View.GONE);
                llFollow.setVisibility(View.VISIBLE);
                updateDefaultView();
            }else {
                tvManager.setVisibility(View.VISIBLE);
                if(userInfo.uid.equals(UserInfoConfig.getInstance().id)){
                    if(isManager){
                        llManagerMe.setVisibility(View.VISIBLE);
                    }else{
                        llManagerMe.setVisibility(View.GONE);
                    }
                    ivMore.setVisibility(View.GONE);
                    tvManager.setVisibility(View.GONE);
                    llManagerOther.setVisibility(View.GONE);
                    llFollow.setVisibility(View.GONE);
                    rlDefaultView.setVisibility(View.GONE);
                }else {
                    if(canManage){
                        llManagerOther.setVisibility(View.VISIBLE);
                    }else {
                        llManagerOther.setVisibility(View.GONE);
                    }
                    ivMore.setVisibility(View.VISIBLE);
                    llManagerMe.setVisibility(View.GONE);
                    llFollow.setVisibility(View.VISIBLE);
                    updateDefaultView();
                }
            }
        }else if(tab == 5){
            if(userInfo.identity == 1 || userInfo.identity == 4){
                tvManager.setVisibility(View.GONE);
                ivMore.setVisibility(View.VISIBLE);
                llManagerMe.setVisibility(View.GONE);
                llManagerOther.setVisibility(View.GONE);
                llFollow.setVisibility(View.VISIBLE);
                updateDefaultView();
            }else{
                tvManager.setVisibility(View.VISIBLE);
                if(userInfo.uid.equals(UserInfoConfig.getInstance().id)){
                    if(isManager){
                        llManagerMe.setVisibility(View.VISIBLE);
                    }else{
                        llManagerMe.setVisibility(View.GONE);
                    }
                    ivMore.setVisibility(View.GONE);
                    tvManager.setVisibility(View.GONE);
                    llManagerOther.setVisibility(View.GONE);
                    llFollow.setVisibility(View.GONE);
                    rlDefaultView.setVisibility(View.GONE);
                }else {
                    if(canManage){
                        llManagerOther.setVisibility(View.VISIBLE);
                    }else {
                        llManagerOther.setVisibility(View.GONE);
                    }
                    ivMore.setVisibility(View.VISIBLE);
                    llManagerMe.setVisibility(View.GONE);
                    llFollow.setVisibility(View.VISIBLE);
                    updateDefaultView();
                }
            }
        }else {
            // Any other tab never shows tvManager or other-user management; only the own-card
            // llManagerMe depends on isManager.
            tvManager.setVisibility(View.GONE);
            if(userInfo.uid.equals(UserInfoConfig.getInstance().id)){
                if(isManager){
                    llManagerMe.setVisibility(View.VISIBLE);
                }else{
                    llManagerMe.setVisibility(View.GONE);
                }
                ivMore.setVisibility(View.GONE);
                llManagerOther.setVisibility(View.GONE);
                llFollow.setVisibility(View.GONE);
                rlDefaultView.setVisibility(View.GONE);
            }else {
                ivMore.setVisibility(View.VISIBLE);
                llManagerMe.setVisibility(View.GONE);
                llManagerOther.setVisibility(View.GONE);
                llFollow.setVisibility(View.VISIBLE);
                updateDefaultView();
            }
        }

        // micStatus works like two flags: 1 and 3 switch ivCloseMic to the open-mine selector, and
        // 2 and 3 switch ivBanMic to the open-other selector. For example, 2 gives close on
        // ivCloseMic and open-other on ivBanMic. Other values reset only ivBanMic, so ivCloseMic
        // keeps its previous image.
        switch (userInfo.micStatus){
            case 0:
                ivCloseMic.setImageResource(R.drawable.btn_family_close_mic_selector);
                ivBanMic.setImageResource(R.drawable.btn_family_ban_mic_selector);
                break;
            case 1:
                ivCloseMic.setImageResource(R.drawable.btn_family_open_mine_mic_selector);
                ivBanMic.setImageResource(R.drawable.btn_family_ban_mic_selector);
                break;
            case 2:
                ivCloseMic.setImageResource(R.drawable.btn_family_close_mic_selector);
                ivBanMic.setImageResource(R.drawable.btn_family_open_other_mic_selector);
                break;
            case 3:
                ivCloseMic.setImageResource(R.drawable.btn_family_open_mine_mic_selector);
                ivBanMic.setImageResource(R.drawable.btn_family_open_other_mic_selector);
                break;
            default:
                ivBanMic.setImageResource(R.drawable.btn_family_ban_mic_selector);
                break;

        }

        // The follow label's text, colour and selected state all change together from isFollow.
        if(isFollow){
            tvFollow.setText(R.string.focused);
            tvFollow.setTextColor(UiUtils.getColorById(R.color.a_bg_color_999999));
            tvFollow.setSelected(true);
        }else {
            tvFollow.setText(R.string.follow2);
            tvFollow.setTextColor(UiUtils.getColorById(R.color.white));
            tvFollow.setSelected(false);
        }


        // Images load with the hosting activity as the Glide context.
        Glide.with(activity).load(userInfo.headPic).into(ivAvatar);
        Glide.with(activity).load(userInfo.familyMedal).into(ivFamilyMedal);
        Glide.with(activity).load(userInfo.familyFrame).into(ivFamilyFrame);

        tvNickName.setText(userInfo.nickname);

        tvAge.setAgeRadius12(userInfo.age, userInfo.sex);

        // Identities 1, 4 and 5 each show their own badge in ivIsPatriarch. Identity 6 shows the
        // visitor label instead, and any other value hides both.
        switch (userInfo.identity){
            case 1:
                ivIsPatriarch.setImageResource(R.drawable.icon_family_zz);
                ivIsPatriarch.setVisibility(View.VISIBLE);
                ivVisitorLabel.setVisibility(View.GONE);
                break;
            case 4:
                ivIsPatriarch.setImageResource(R.drawable.icon_family_sf_fzz);
                ivIsPatriarch.setVisibility(View.VISIBLE);
                ivVisitorLabel.setVisibility(View.GONE);
                break;
            case 5:
                ivIsPatriarch.setImageResource(R.drawable.icon_family_sf_zl);
                ivIsPatriarch.setVisibility(View.VISIBLE);
                ivVisitorLabel.setVisibility(View.GONE);
                break;
            case 6:

                ivIsPatriarch.setVisibility(View.GONE);
                ivVisitorLabel.setVisibility(View.VISIBLE);

                break;
            default:
                ivIsPatriarch.setVisibility(View.GONE);
                ivVisitorLabel.setVisibility(View.GONE);
                break;
        }

    }
    
    /**
     * Uses the same 250 ms rapid-call guard as showPanel and also hides any gift tip.
     */
    public void hidePanel() {
        if (UiUtils.isRapidCall(250L)) {
            return;
        }
        animateOut();
        hideTips();
        panelShowing = false;
    }
    
    /**
     * Same as hidePanel but without the rapid-call guard, so it runs even right after another show
     * or hide call.
     */
    public void dismissPanel() {
        animateOut();
        hideTips();
        panelShowing = false;
    }
    
    /**
     * Returns the flag from the last show or hide request that passed its guard, not the progress
     * of the animation.
     */
    public boolean isPanelShowing() {
        return panelShowing;
    }
    
    private void animateIn() {
        // Cleared before the early return, so a pending hide is cancelled even without a root
        // view, and the restarted animator's callbacks do not hide the panel.
        hidePending = false;
        if (rootGift == null) {
            return;
        }
        rootGift.setVisibility(View.VISIBLE);
        if (slideAnimator == null) {
            // Example: at a density of 3, 300 dp starts the panel 900 px below its rest position
            // and the animation ends at 0.
            slideAnimator = ObjectAnimator.ofFloat(rootGift, View.TRANSLATION_Y, UiUtils.dpToPx(300), 0);
            slideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // End and cancel hide the root only after a reverse, because animateIn clears
                    // hidePending before it starts.
                    if (hidePending) {
                        rootGift.setVisibility(View.GONE);
                    }
                }
                
                @Override
                public void onAnimationCancel(Animator animation) {
                    if (hidePending) {
                        rootGift.setVisibility(View.GONE);
                    }
                }
            });
        }
        slideAnimator.start();
    }
    
    private void animateOut() {
        hidePending = true;
        // Before the first animateIn no animator exists, so this only records hidePending and the
        // view keeps its current visibility.
        if (slideAnimator != null) {
            slideAnimator.reverse();
        }
    }
    
    @Override
    protected void initListeners() {
        // The bonusToastContent listener is static because it needs no fragment state;
        // showGiftTips toggles whether that view is clickable.
        tvGiftCount.setOnClickListener(this::onGiftCountClicked);
        rootGift.setOnClickListener(this::onPanelClicked);
        bonusToastContent.setOnClickListener(GiftBottomSheetFragment::onLuckyBoxClicked);
        ivOpenVipDes.setOnClickListener(this::onVipEntryClicked);
    }
    
    private void onGiftCountClicked(View v) {
        LiveGift selectedGift = giftPresenter.getSelectedGift();
        // The picker pops up anchored on tvGiftCount and passes the chosen option back as a string
        // to publishGiftCount.
        giftCountPicker.showNumberPopup(tvGiftCount, selectedGift, this::publishGiftCount);
    }
    
    private void publishGiftCount(String count) {
        // Integer.valueOf requires a decimal string; a non-numeric option would throw
        // NumberFormatException here.
        countSubject.onNext(Integer.valueOf(count));
    }
    
    private void onPanelClicked(View v) {
        hidePanel();
    }
    
    private static void onLuckyBoxClicked(View v) {
        // A repeat tap flagged by Utils.isFastDoubleClick is ignored before routing.
        if (Utils.isFastDoubleClick()) {
            return;
        }

        // Opens the URL activity through ARouter with the lucky-box detail page built from the web
        // domain.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/chat/UrlActivity").withString("extra_url", WebConstants.getFullWebMDomain(WebConstants.WEB_LUCKY_BOX_DETAIL)).navigation();
    }

    private void onVipEntryClicked(View v) {
        openMemberCenter();
    }
    
    @Override
    public void onDestroyView() {
        // Stops count updates to views that are being destroyed, and cancels the infinite marquee
        // so it no longer animates tvTips.
        if (countDisposable != null && !countDisposable.isDisposed()) {
            countDisposable.dispose();
        }
        if (tipsAnimator != null) {
            tipsAnimator.cancel();
            tipsAnimator = null;
        }
        super.onDestroyView();
    }
    
    @Override
    public void onDestroy() {
        // Pairs with the registration in initData.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnSendPkgGiftEvent event) {
        if (packGiftFragment == null) {
            return;
        }
        // When updateGiftNumber returns true for the event's item and remaining count, the current
        // selection is cleared.
        if (packGiftFragment.updateGiftNumber(event.getPkgItemsetId(), event.getLeftNum())) {
            giftPresenter.clearSelection();
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnPaySuccessEvent event) {
        if (vipGiftFragment == null) {
            return;
        }
        // A VIP level of 0 after payment shows the fragment's open-VIP prompt, and any other level
        // hides it. The event is ignored if no VIP tab was ever built.
        vipGiftFragment.setVipVisibility(event.getVipLevel() == 0 ? View.VISIBLE : View.GONE);
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnVipDialogDismissEvent event) {
        // Closing the VIP dialog is reported to the callback as a cancel, the same notice onResume
        // sends.
        if (callback != null) {
            callback.onCancel();
        }
    }
    
    public boolean isGiftListEmpty() {
        // True only until setRoomGifts gives a non-null value; an empty gift list still counts as
        // present.
        return roomGifts == null;
    }
    
    public void setRoomGifts(LiveRoomGifts roomGifts) {
        this.roomGifts = roomGifts;
    }
    
    public void setHasPackGifts(boolean hasPackGifts) {
        this.hasPackGifts = hasPackGifts;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Every resume notifies the callback with onCancel.
        if (callback != null) {
            callback.onCancel();
        }
    }
    
    /**
     * The refresh flag goes to the adapter, and the selection is cleared only when refresh is
     * true. Does nothing before initViews has created the adapter.
     */
    public void setTabSelected(boolean refresh) {
        if (pagerAdapter != null) {
            pagerAdapter.setNeedRefresh(refresh);
            if (giftPresenter != null && refresh) {
                giftPresenter.clearSelection();
            }
        }
    }
    
    /**
     * Requires a non-null roomGifts from setRoomGifts. Rebuilds all tabs, then loads
     * roomGifts.giftSendItem as the picker's number options.
     */
    public void setGiftData() {
        buildTabs();
        setGiftNums(roomGifts.giftSendItem);
    }

    private void buildTabs() {
        List<LiveGiftInternalFragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        
        // 热门礼物
        ArrayList<LiveGift> giftList = (ArrayList<LiveGift>) roomGifts.gifts;
        // The hot tab is always the first page. Its list travels as an argument, so gifts must be
        // an ArrayList or the cast above throws ClassCastException.
        LiveGiftInternalFragment nomalGiftFragment = new LiveGiftInternalFragment();
        Bundle normalBundle = new Bundle();
        normalBundle.putParcelableArrayList("extra_gift_list", giftList);
        nomalGiftFragment.setArguments(normalBundle);
        fragments.add(nomalGiftFragment);
        titles.add(UiUtils.getString(R.string.gift_hot));

        //礼包礼物
        ArrayList<LiveGift> packList = (ArrayList<LiveGift>) roomGifts.packGifts;
        // The package tab needs both hasPackGifts and a non-empty packGifts list.
        if (hasPackGifts && packList != null && !packList.isEmpty()) {
            // A new fragment gets its list only from its arguments; a reused one also gets
            // setGifts so the existing instance receives the new list.
            if (packGiftFragment == null) {
                packGiftFragment = new LiveGiftInternalFragment();
                packGiftFragment.setTabIndex(LiveGiftInternalFragment.TYPE_SINGLE);
            } else {
                packGiftFragment.setGifts(packList);
            }
            Bundle packBundle = new Bundle();
            packBundle.putParcelableArrayList("extra_gift_list", packList);
            packGiftFragment.setArguments(packBundle);
            fragments.add(packGiftFragment);
            titles.add(UiUtils.getString(R.string.gift_package));
        }

        
        // VIP 礼物
        ArrayList<LiveGift> vipGiftsList = (ArrayList<LiveGift>) roomGifts.vipGifts;
        // The VIP tab is skipped in check mode or when there are no VIP gifts; otherwise a new
        // fragment replaces any earlier one.
        if(!AppConfig.getInstance().isCheckMode() && vipGiftsList!=null && !vipGiftsList.isEmpty()){
            ArrayList<LiveGift> newVipGiftsList = new ArrayList<LiveGift>();

            vipGiftFragment = new LiveGiftInternalFragment();
            vipGiftFragment.setTabIndex(LiveGiftInternalFragment.TYPE_MULTI);

            Bundle arguments = new Bundle();

            if(!vipGiftsList.isEmpty()){
                for(int i=0;i<vipGiftsList.size();i++){
                    LiveGift gift = vipGiftsList.get(i);
                    // Sets isVipGift on the same LiveGift objects held in roomGifts.vipGifts; the
                    // new list copies only the references.
                    gift.isVipGift = 1;
                    newVipGiftsList.add(gift);
                }
            }

            arguments.putParcelableArrayList("extra_gift_list", newVipGiftsList);
            vipGiftFragment.setArguments(arguments);
            // The open-VIP prompt is visible only for users with vipLevel 0; OnPaySuccessEvent
            // updates it later.
            vipGiftFragment.setVipVisibility(UserInfoConfig.getInstance().vipLevel == 0 ? View.VISIBLE : View.GONE);
            vipGiftFragment.setOpenVipClickListener(this::onMemberCenterClicked);
            fragments.add(vipGiftFragment);
            titles.add(UiUtils.getString(R.string.gift_vip));
        }



        // Tabs end up in the order hot, package, VIP, so a page's index depends on which optional
        // tabs were added.
        pagerAdapter.setData(fragments, titles);
        giftPresenter.setPagerAdapter(pagerAdapter);
        // Custom tab views are applied only to tabs that already exist in the TabLayout; adapter
        // pages without a tab are skipped.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (tabLayout != null && tabLayout.getTabCount() > i) {
                TabLayout.Tab tabAt = tabLayout.getTabAt(i);
                if (tabAt != null) {
                    tabAt.setCustomView(R.layout.gift_tab);
                }
            }
        }

        //根据配置显示新礼物红点
        setNewGiftTipVisible(AppConfig.getInstance().sp_guard_new_tip);
    }
    
    private void onMemberCenterClicked(View v) {
        openMemberCenter();
    }
    
    private void setGiftNums(List<LiveGiftNum> vipLiveGiftNums) {
        // The options come from roomGifts.giftSendItem through setGiftData.
        giftCountPicker.setNumberOptions(vipLiveGiftNums);
    }
    
    @Override
    public void onGiftChanged(@Nullable LiveGift gift, TextView giftView) {
        // The count label stays tappable when nothing is selected or the gift allows multiples,
        // and is disabled for gifts that can only be sent singly.
        tvGiftCount.setEnabled(gift == null || gift.ifCanSendMultiple());
        
        // The old cell is reset to "x1" before the reference moves, so only the new selection can
        // show a larger count.
        if (selectedGiftView != null) {
            selectedGiftView.setText("x1");
        }
        selectedGiftView = giftView;
        
        // A new selection always restarts at 1, both in the displayed count and in the picker.
        countSubject.onNext(1);
        giftCountPicker.setGiftNumber("1");

        // hideTips runs first to cancel the old auto-hide timer before showGiftTips may start a
        // new one.
        hideTips();
        showGiftTips(gift);
    }
    
    //可多送的礼物再次选中时，数量切换到下一档
    @Override
    public void onGiftChanged(LiveGift gift) {
        // Re-selecting a gift that can only be sent singly is ignored. gift must be non-null here.
        if (!gift.ifCanSendMultiple()){
            return;
        }
        
        // The next step is computed from the count currently shown in tvGiftCount, which must
        // contain only digits.
        int nextNumber = giftCountPicker.getNextNumber(Integer.parseInt(tvGiftCount.getText().toString()));
        
        countSubject.onNext(nextNumber);
        giftCountPicker.setGiftNumber(String.valueOf(nextNumber));
        
        // On a repeat selection the tip is hidden and not shown again.
        hideTips();
    }
    
    /**
     * @param hasNew 是否有新的礼物，控制礼物点红点
     */
    public void setNewGiftTipVisible(boolean hasNew) {
        // Requires initViews to have run, because ivUnread is not null-checked.
        ivUnread.setVisibility(hasNew ? View.VISIBLE : View.GONE);
    }

    /**
     * 开始显示文字跑马灯
     */
    public void startTipsMarquee() {
        // The marquee strip is made visible before its text is set.
        rlTips.setVisibility(View.VISIBLE);

        String tips = "";
        // A non-empty configured warning replaces the default tips string; for this check the
        // warning's content must be non-null.
        if (AppConfig.getInstance()._treatWarnning != null && !AppConfig.getInstance()._treatWarnning.content.isEmpty()) {
            tips = AppConfig.getInstance()._treatWarnning.content;
        } else {
            tips = UiUtils.getString(R.string.gift_view_tips);
        }

        tvTips.setText(tips);

        // The text width in pixels sets how far left the text must travel to leave the screen
        // completely.
        float dx = tvTips.getPaint().measureText(tips);
        // Any running marquee is cancelled first, so only one animator drives tvTips.
        if (tipsAnimator != null) {
            tipsAnimator.cancel();
        }
        // Example: on a 1080 px screen with 500 px of text, translationX runs from 1080 to -610.
        // That is 1690 px over 12 s, about 141 px per second, repeating forever.
        ObjectAnimator animator = ObjectAnimator.ofFloat(tvTips, "translationX",
                ScreenUtils.getScreenWidth(activity), -(dx + 110));
        animator.setDuration(12 * 1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        tipsAnimator = animator;
        animator.start();
    }

    public void setExcessTipsVisible(boolean show) {
        if(show){
            llExcessTips.setVisibility(View.VISIBLE);
        }else {
            llExcessTips.setVisibility(View.GONE);
        }
    }

    private void updateDefaultView() {
        // Entry 4 in hideGiftConfig hides the default view; without it the view is shown.
        if(!MFConfig.getInstance().hideGiftConfig.contains(4)){
            rlDefaultView.setVisibility(View.VISIBLE);
        }else {
            rlDefaultView.setVisibility(View.GONE);
        }
    }

    /**
     * Always true here. The method is public and non-final, so a subclass can override it to hide
     * the VIP entry that initViews checks.
     */
    public boolean canShowVipEntry() {
        return true;
    }

    private void openMemberCenter() {
            // Logs, ignores repeat taps, and stops when LoginHelper reports that login is needed;
            // only then does it hide the panel and post the member-center event.
            Logger.info("mmmm","跳到会员中心");

            if (Utils.isFastDoubleClick())
                return;

            if (LoginHelper.needLogin(getActivity()))
                return;

            // The panel hides through hidePanel, so its 250 ms rapid-call guard applies here too.
            hidePanel();
            EventBus.getDefault().post(new OpenMemberCenterEvent(WebConstants.URL_SOCIAL_BUY_PANEL));

    }

    /**
     * Card header and manager label, looked up in initViews and used by bindUserInfo.
     */
    protected RelativeLayout rlTopInfo;
    protected TextView tvManager;
}
