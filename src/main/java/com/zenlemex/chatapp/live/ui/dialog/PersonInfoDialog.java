/*
 * Shows a user's profile card in a 360 dp dialog and lets the viewer follow, unfollow or act on
 * that user. The constructor binds the layout's views, shows the passed nickname and starts two
 * requests scoped to the host activity's ON_DESTROY. One stores the Person in personInfo and binds
 * it through bindPerson; the other fills the gift wall. While personInfo is null, the follow
 * button and PersonInfoClickListener ignore taps and the Person-backed getters return defaults.
 * Callers register listeners, call updateRoleView, then showDialog. refreshData points the card at
 * another user or rebinds the cached one.
 */
package com.zenlemex.chatapp.live.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.lormedex.calridex.analytics.umeng.UmengAnalytics;
import com.calridex.audiochat.onevone.models.Person;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.image.ImageLoaderFacade;
import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.gj.basemodule.ui.gifdrawable.GifTextView;
import com.gj.basemodule.utils.Utils;
import com.zenlemex.chatapp.ChatApp;
import com.zenlemex.chatapp.d.UserRepository;
import com.zenlemex.chatapp.live.activities.BaseFragmentActivity;
import com.zenlemex.chatapp.live.adapter.GiftWallItemBinder;
import com.zenlemex.chatapp.live.ui.MaxWidthRecyclerView;
import com.zenlemex.chatapp.live.view.LiveActionListener;
import com.zenlemex.chatapp.model.ReceiveGift;
import com.zenlemex.chatapp.model.UserExtraInfo;
import com.llanyu.yll.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import cn.lormedex.calridex.ui.dialog.BaseDialog;
import io.reactivex.android.schedulers.AndroidSchedulers;
import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.util.NumberFormatUtils;
import tv.zenlemex.core.util.UiUtils;

public class PersonInfoDialog extends BaseDialog {

    /**
     * bindPerson hides this when the loaded user's attention flag is set and shows it otherwise.
     */
    private final View focusLayout;
    private ImageView avatarBox;

    //头像
    private ImageView avatarImage;
    //昵称
    private GifTextView nicknameView;
    //id、等级用View
    private final TextView locationView;
    private final ImageView charmIcon;
    private final ImageView wealthIcon;
    private final View levelGroup;
    private final View fansLayout;
    private TextView userIdView;
    //个人中心按钮
    private TextView homeView;
    //礼物墙
    private final View giftWallLayout;
    private final MaxWidthRecyclerView giftWallRecycler;
    private LinearLayout atLayout;
    //@他
    private TextView atButton;
    //发私信
    private TextView privateMsgButton;
    //分割线
    private View dividerLine;
    //设置房管
    private TextView managerView;
    //举报按钮
    private TextView reportView;

    //关注-按钮
    private TextView followButton;
    //关注群体，个数
    private TextView followersCountView;
    //关注，个数
    private TextView followingCountView;
    /**
     * The target's role code, set in bindBasicInfo. updateRoleView compares it with "2", "3" and
     * "7", and it decides whether followClickListener is called.
     */
    private String roleType;

    //数据来源
    Person personInfo;
    //目标用户Id
    private String targetUserId;
    private String roomId;


    //简介
    private TextView introView;
    private TextView tipView;
    /**
     * Called after a follow change only when roleType is "2".
     */
    private View.OnClickListener followClickListener;

    private boolean isAdmin = false;
    private UserRepository userRepository;

    /**
     * Optional second ImageView that bindPerson fills with the same head picture. It must be set
     * before a load completes to receive the image.
     */
    private ImageView secondAvatar = null;

    /**
     * Receives the target id and the new follow state after each successful follow or unfollow.
     */
    private LiveActionListener focusChangeListener;

    public PersonInfoDialog(Context context, String mNickName,
                            String mRoleType, String mTargetUseId, String roomId, boolean showIntro) {
        super(context, R.layout.dialog_live_userinfo_layout);
        // context, contentView and dialog are inherited from BaseDialog. Every lookup below reads
        // from contentView, which holds the layout passed to super.
        this.context = context;
        this.roomId = roomId;
        userRepository = UserRepository.getInstance();

        userIdView = contentView.findViewById(R.id.tv_user_id);
        locationView = contentView.findViewById(R.id.tvLocation);
        charmIcon = contentView.findViewById(R.id.ivCharm);
        wealthIcon = contentView.findViewById(R.id.ivWealth);
        levelGroup = contentView.findViewById(R.id.groupLevel);
        fansLayout = contentView.findViewById(R.id.item_fans_layout);
        avatarImage = contentView.findViewById(R.id.iv_avatar);
        nicknameView = contentView.findViewById(R.id.tv_nickname);
        introView = contentView.findViewById(R.id.tv_user_intro);
        managerView = contentView.findViewById(R.id.iv_tl_mananger);
        reportView = contentView.findViewById(R.id.iv_report);
        homeView = contentView.findViewById(R.id.tvHome);

        followButton = contentView.findViewById(R.id.btn_follow);

        atButton = contentView.findViewById(R.id.tv_at_ta);
        privateMsgButton = contentView.findViewById(R.id.tv_private_msg);
        // Stays disabled until bindPerson has data for it.
        privateMsgButton.setEnabled(false);
        tipView = contentView.findViewById(R.id.tv_user_home);
        followersCountView = contentView.findViewById(R.id.tv_followers_count);
        followingCountView = contentView.findViewById(R.id.tv_following_count);

        dividerLine = contentView.findViewById(R.id.divider_line);
        atLayout = contentView.findViewById(R.id.ll_at_ta);

        focusLayout = contentView.findViewById(R.id.item_focus_layout);
        avatarBox = contentView.findViewById(R.id.iv_avatar_box);

        // A tap on the dismissHelper view closes the card, in addition to the
        // cancel-on-outside-touch set below.
        View helper = findView(R.id.dismissHelper);
        helper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        giftWallLayout = contentView.findViewById(R.id.rl_gift_wall);
        giftWallRecycler = contentView.findViewById(R.id.recyclerview_gift_wall);
        giftWallRecycler.setScrollEnable(false);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        if ("2".equals(mRoleType)) {
            isAdmin = true;
        }

        if (!showIntro) {
            introView.setVisibility(View.GONE);
        }

        // Binds what is known before loading, so the nickname shows at once and the follow button
        // gets its handler. That handler ignores taps until personInfo is set.
        bindBasicInfo(mNickName, mRoleType, mTargetUseId);

        // The manager button stays disabled until the Person arrives. onNext re-enables it, and
        // API or network failures keep it disabled.
        managerView.setEnabled(false);
        // context must be a BaseMFragmentActivity, or this cast throws ClassCastException. The
        // subscription is disposed on the activity's ON_DESTROY, so callbacks stop after that.
        userRepository.fetchPersonInfo(roomId, roomId, mTargetUseId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((BaseMFragmentActivity) context, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<Person>() {
                    @Override
                    public void onNext(Person personOwnerBean) {
                        personInfo = personOwnerBean;
                        bindPerson(personOwnerBean);
                        managerView.setEnabled(true);
                    }

                    @Override
                    protected boolean onApiFailed(ApiException e) {
                        managerView.setEnabled(false);
                        return false;
                    }

                    @Override
                    protected boolean onNetworkError(NetworkException e) {
                        managerView.setEnabled(false);
                        return false;
                    }
                });

        //获取礼物墙
        UserRepository.getInstance()
                .fetchUserExtraDetail(mTargetUseId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((BaseMFragmentActivity) context, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<UserExtraInfo>() {
                    @Override
                    public void onNext(UserExtraInfo userExtraInfo) {
                        // The gift wall comes from a separate request that runs alongside the
                        // Person load, and either may finish first.
                        renderGiftWall(userExtraInfo.receivedGifts);
                    }
                });


    }

    private void renderGiftWall(List<ReceiveGift> giftList) {
        // A null or empty list hides both the row and its list.
        if (giftList == null || giftList.size() == 0) {
            giftWallLayout.setVisibility(View.GONE);
            giftWallRecycler.setVisibility(View.GONE);
            return;
        }
        giftWallLayout.setVisibility(View.VISIBLE);
        giftWallRecycler.setVisibility(View.VISIBLE);
        // Each call builds a new horizontal layout manager and adapter, so a later result replaces
        // the earlier one rather than adding to it.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        giftWallRecycler.setLayoutManager(layoutManager);
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(ReceiveGift.class, new GiftWallItemBinder());
        // At most six gifts are shown. With ten received, subList(0, 6) keeps the first six in
        // list order.
        if (giftList.size() > 6) {
            giftList = giftList.subList(0, 6);
        }
        adapter.setItems(giftList);
        giftWallRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    private void bindBasicInfo(String mNickName, String mRoleType, String mTargetUseId) {
        // Stored for the follow handler, updateRoleView and the getters.
        targetUserId = mTargetUseId;
        roleType = mRoleType;
        nicknameView.setText(mNickName);

        // Each call replaces the previous handler, so refreshData can point it at a new target.
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (personInfo == null) {
                    return;
                }
                // The button's tag holds the follow state as a string, set by bindPerson and by
                // each successful click. A true value unfollows; anything else follows.
                if (Utils.strBool((String) v.getTag())) {
                    userRepository.removeAttention(targetUserId)
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((BaseFragmentActivity) context, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(new ErrorHandlingObserver<ApiResponse>() {
                                @Override
                                public void onNext(ApiResponse response) {
                                    // Tag and label flip only after the server call succeeds, so
                                    // on failure the button keeps its old state.
                                    followButton.setTag("false");
                                    followButton.setText(R.string.focus_add);
                                    // Adjusts the shown follower count locally instead of
                                    // refetching; a count formatCount abbreviated (e.g. "1.23W")
                                    // is left as shown.
                                    try {
                                        int follower = Integer.parseInt(followersCountView.getText().toString()) - 1;
                                        followersCountView.setText(String.valueOf(follower));
                                    } catch (NumberFormatException ignored) {
                                    }
                                    if (followClickListener != null && "2".equals(roleType))
                                        followClickListener.onClick(followButton);
                                    if (focusChangeListener != null) {
                                        focusChangeListener.onAction(targetUserId, false);
                                    }
                                    UiUtils.showToastRes(R.string.person_remove_focus_success);
                                }
                            });
                } else {
                    userRepository.addAttention(targetUserId)
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((BaseFragmentActivity) context, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(new ErrorHandlingObserver<ApiResponse>() {

                                @Override
                                public void onNext(ApiResponse response) {
                                    followButton.setTag(Constants.COMMON_TRUE);
                                    followButton.setText(R.string.focused);
                                    try {
                                        // Same local adjustment as on unfollow: "57" becomes 58,
                                        // while an abbreviated count stays as shown.
                                        int follower = Integer.parseInt(followersCountView.getText().toString()) + 1;
                                        followersCountView.setText(String.valueOf(follower));
                                    } catch (NumberFormatException ignored) {
                                    }
                                    if (followClickListener != null && "2".equals(roleType))
                                        followClickListener.onClick(followButton);
                                    if (focusChangeListener != null)
                                        focusChangeListener.onAction(targetUserId, true);
                                    UiUtils.showToastRes(R.string.person_focus_success);
                                    // Only the follow path reports an analytics event.
                                    UmengAnalytics.onFocusSuccess(context);
                                }
                            });
                }
            }
        });
    }

    /**
     * Sets the tip text and manager button from the viewer's role, currentRoleType, against the
     * target's roleType. With viewer "2", a target of "7" or "3" gets the remove-manager tip and
     * any other target gets the set-manager tip. Any other viewer gets the generic tip.
     */
    public void updateRoleView(String currentRoleType) {
        if ("2".equals(currentRoleType)) {
            if ("7".equals(roleType) ||
                    "3".equals(roleType)) {
                tipView.setText(R.string.live_remove_mannger_tip);
            } else {
                tipView.setText(R.string.live_setting_mannger_tip);
            }
        } else {
            tipView.setText(R.string.live_person_info_tip);
        }

        // A target with role "2" never shows the manager button, whatever the viewer's role.
        // INVISIBLE keeps the button's layout space.
        if ("2".equals(roleType)) {
            managerView.setVisibility(View.INVISIBLE);
            return;
        }
        // Viewers "2" and "6" see the button, and viewer "3" sees it unless the target is also
        // "3". Every other viewer does not. For example, viewer "3" with target "5" shows it, but
        // with target "3" hides it.
        if ("2".equals(currentRoleType)) {
            managerView.setVisibility(View.VISIBLE);
        } else if ("6".equals(currentRoleType) || ("3".equals(currentRoleType))) {
            if ("3".equals(currentRoleType) && "3".equals(roleType)) {
                managerView.setVisibility(View.INVISIBLE);
            } else
                managerView.setVisibility(View.VISIBLE);
        } else {
            managerView.setVisibility(View.INVISIBLE);
        }
    }

    public void setSecondAvatar(ImageView iv) {
        secondAvatar = iv;
    }

    /**
     * 只显示 个人中心
     */
    public void showHomeOnly(boolean showHomeOnly) {
        // Only hides views. Passing false leaves the current visibility unchanged, so it cannot
        // undo an earlier true.
        if (showHomeOnly) {
            reportView.setVisibility(View.GONE);
            managerView.setVisibility(View.INVISIBLE);
            followButton.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
            atLayout.setVisibility(View.GONE);
            homeView.setVisibility(View.VISIBLE);
        }
    }

    public void setOnActionClickListener(View.OnClickListener onActionClickListener) {
        // One listener instance serves all seven action views, so they share the loaded-data check
        // and the gift wall exception in PersonInfoClickListener.
        PersonInfoClickListener personInfoClickListener = new PersonInfoClickListener(this, onActionClickListener);
        managerView.setOnClickListener(personInfoClickListener);
        reportView.setOnClickListener(personInfoClickListener);
        atButton.setOnClickListener(personInfoClickListener);
        privateMsgButton.setOnClickListener(personInfoClickListener);
        tipView.setOnClickListener(personInfoClickListener);
        giftWallLayout.setOnClickListener(personInfoClickListener);
        homeView.setOnClickListener(personInfoClickListener);
    }

    public void setFollowClickListener(View.OnClickListener onFollowClickListener) {
        followClickListener = onFollowClickListener;
    }

    public void setFocusChangeListener(LiveActionListener mFocusChangeListener) {
        focusChangeListener = mFocusChangeListener;
    }

    private void bindPerson(Person personOwnerBean) {
        // Avatars load with the application instance as context, while the frame and level icons
        // below use the dialog's context.
        ImageLoaderFacade.getInstance().load(ChatApp.instance, this.avatarImage, personOwnerBean.headPic);
        if (secondAvatar != null) {
            ImageLoaderFacade.getInstance().load(ChatApp.instance, this.secondAvatar, personOwnerBean.headPic);
        }
        // Seeds the tag and label that the follow handler reads and flips.
        if (Utils.getBooleanFlag(personOwnerBean.isAttention)) {
            followButton.setTag(Constants.COMMON_TRUE);
            followButton.setText(R.string.focused);
        } else {
            followButton.setTag("false");
            followButton.setText(R.string.focus_add);
        }
        userIdView.setText(UiUtils.formatString(R.string.user_id, personOwnerBean.beautyId));

        // An empty frame URL hides the frame view but keeps its space.
        if (TextUtils.isEmpty(personOwnerBean.headPicFrame)) {
            avatarBox.setVisibility(View.INVISIBLE);
        } else {
            avatarBox.setVisibility(View.VISIBLE);
            Glide.with(context).load(personOwnerBean.headPicFrame).into(avatarBox);
        }

        // 名称后面加图标
        int imgH = Utils.dip2px(16);
        // Builds the nickname followed by one 16 dp badge image per guard type, each preceded by a
        // space. If an exception occurs while building badges, the nickname and any badges already
        // appended are kept.
        SpannableStringBuilder spannText = new SpannableStringBuilder();
        spannText.append(personOwnerBean.nickname);
        try {
            List<String> guardTypes = personOwnerBean.guardTypes;
            if (guardTypes != null && guardTypes.size() > 0) {
                for (int i = 0; i < guardTypes.size(); i++) {
                    spannText.append(" ").append(Utils.getImageToSpannableString(
                            Utils.getFiledDrawable("user_guard_level_", guardTypes.get(i)), imgH));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        nicknameView.setText(spannText);

        // 签名
        if (TextUtils.isEmpty(personOwnerBean.signature)) {
            // An empty or null signature shows a placeholder text.
            introView.setText(R.string.live_signature_empty_tip);
        } else {
            introView.setText(personOwnerBean.signature);
        }

        followersCountView.setText(NumberFormatUtils.formatCount(personOwnerBean.fansNum));
        followingCountView.setText(NumberFormatUtils.formatCount(personOwnerBean.attentionNum));
        privateMsgButton.setEnabled(true);
        // These tags pass the loaded flags to whichever click listener handles these views. They
        // hold the message card flag, the ban state, the kickable state under tag_can_ti and the
        // block state under tag_in_black.
        privateMsgButton.setTag(personOwnerBean.messageCardAvailable);
        managerView.setTag(personOwnerBean.isBan);
        managerView.setTag( R.id.tag_can_ti,personOwnerBean.canBeKicked);
        reportView.setTag( R.id.tag_in_black,personOwnerBean.isBlack );

        locationView.setText(personOwnerBean.city);

        boolean showCharm = false;
        // A level of -1 hides its icon; any other value loads its level card image. For example,
        // charmLevel 5 shows the charm icon and wealthLevel -1 hides the wealth icon.
        if (personOwnerBean.charmLevel != -1) {
            showCharm = true;
        }
        charmIcon.setVisibility(showCharm ? View.VISIBLE : View.GONE);
        if (showCharm) {
            ImageLoaderFacade.getInstance().loadPlain(context, charmIcon, Utils.getCharmLevelCardUrl(personOwnerBean.charmLevel));
        }

        wealthIcon.setVisibility(personOwnerBean.wealthLevel == -1 ? View.GONE : View.VISIBLE);
        if (personOwnerBean.wealthLevel != -1) {
            ImageLoaderFacade.getInstance().loadPlain(context, wealthIcon, Utils.getWealthLevelCardUrl(personOwnerBean.wealthLevel));
        }
        // Hides the level row only when both icons are hidden, and shows it otherwise.
        if (charmIcon.getVisibility() != View.VISIBLE && wealthIcon.getVisibility() != View.VISIBLE) {
            levelGroup.setVisibility(View.GONE);
        } else {
            levelGroup.setVisibility(View.VISIBLE);
        }
        //已经关注主播了，不显示关注主播
        focusLayout.setVisibility(personOwnerBean.attention ? View.GONE : View.VISIBLE);
        // Both this and the focus layout above are hidden when the attention flag is set and shown
        // otherwise.
        fansLayout.setVisibility(personOwnerBean.attention ? View.GONE : View.VISIBLE);
    }

    public String getHeadPic() {
        // Returns null until a Person has loaded.
        return personInfo != null ? personInfo.headPic : null;
    }

    public Dialog showDialog() {
        // Window attributes are applied after show(): a width of 360 dp, a transparent background
        // and a 0.2 dim.
        dialog.setContentView(contentView);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        lp.width = UiUtils.dpToPx(360);
        dialogWindow.setAttributes(lp);
        dialogWindow.setDimAmount(0.2f);
        return dialog;
    }


    /**
     * If the cached Person already has targetId, only rebinds it, with no request; the nick and
     * roleType arguments go unused. Otherwise clears personInfo so taps are ignored, rebinds the
     * basic info, resets the role view and loads the new user by uid.
     */
    public void refreshData(String nick, String roleType, String targetId, boolean showGoHome) {
        if (personInfo != null && TextUtils.equals(targetId, personInfo.uid)) {
            Logger.debug("PersonInfoCustomDialog", "refresh data user info is not null update UI");
            bindPerson(personInfo);
            return;
        }
        personInfo = null;
        bindBasicInfo(nick, roleType, targetId);
        // Tracing "1": it is not "2", so the tip becomes the generic one, and the manager button
        // is hidden whatever roleType is.
        updateRoleView("1");

        Logger.debug("PersonInfoCustomDialog", "refresh data uid = " + targetId);
        userRepository.fetchPersonByUid(targetId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((BaseMFragmentActivity) context, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<Person>() {
                    @Override
                    public void onNext(Person user) {
                        Logger.debug("PersonInfoCustomDialog", "refresh success");
                        personInfo = user;
                        bindPerson(user);
                        managerView.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Prints the stack trace, then lets the base observer handle the error.
                        e.printStackTrace();
                        super.onError(e);
                    }

                    @Override
                    protected boolean onApiFailed(ApiException e) {
                        managerView.setEnabled(false);
                        Logger.debug("PersonInfoCustomDialog", "refresh fail " + e.getMessage());
                        return false;
                    }

                    @Override
                    protected boolean onNetworkError(NetworkException e) {
                        managerView.setEnabled(false);
                        Logger.debug("PersonInfoCustomDialog", "refresh fail " + e.getMessage());
                        return false;
                    }
                });


    }

    public int getSystemId() {
        // Returns 0 until a Person has loaded, like getVip; getGender and getNickname return null
        // instead.
        return personInfo != null ? personInfo.systemId : 0;
    }

    public String getRoleType() {
        return roleType;
    }

    public String getTargetUserId() {
        return targetUserId;
    }


    public int getVip() {
        return personInfo != null ? personInfo.vipLevel : 0;
    }

    public String getGender() {
        return personInfo != null ? personInfo.sex : null;
    }

    public String getNickname() {
        return personInfo != null ? personInfo.nickname : null;
    }
}
