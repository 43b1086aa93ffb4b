/*
 * Loads and holds another user's profile data for the profile screen and runs the follow, block
 * and report actions against it. onReload fetches the user record, stores it and tells the view to
 * build its tabs and draw the user. loadGifts then starts the gift request and refreshData's
 * request for extra details side by side, caching each result and telling the view to update that
 * part. The getters return these cached fields, so they give null until the matching request has
 * succeeded. Every request is bound to the view's lifecycle owner and disposed at ON_DESTROY.
 */
package com.zenlemex.chatapp.friends.otheruser.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.common.Constants;
import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.gj.rong.event.BlockStatusEvent;
import com.zenlemex.chatapp.d.UserRepository;
import com.zenlemex.chatapp.dynamic.model.DynamicExtraBean;
import com.zenlemex.chatapp.friends.FriendsRepository;
import com.zenlemex.chatapp.friends.model.Angel;
import com.zenlemex.chatapp.friends.model.FamiliarRankBean;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.zenlemex.chatapp.friends.otheruser.contract.OtherUserContract;
import com.zenlemex.chatapp.mine.setting.ReportActivity;
import com.zenlemex.chatapp.model.MyGiftModel;
import com.zenlemex.chatapp.model.response.FamilyCreateResponse;
import com.llanyu.yll.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.util.UiUtils;

public class OtherUserPresenter extends OtherBasePresenter
        implements OtherUserContract.OtherUserPresenterContract {

    /**
     * userId is fixed at construction and used by every request. userBean, giftList and
     * dynamicModel start null and are set only in the success callbacks of onReload, loadGifts and
     * refreshData.
     */
    private OtherUserContract.OtherUserView view;
    private String userId;

    private OtherUserBean userBean;
    private List<MyGiftModel> giftList;
    private DynamicExtraBean dynamicModel;

    /**
     * Time in ms of the last toggleFollow call. It starts at 0, so the first call passes the 800
     * ms check.
     */
    private long lastActionTime;
    private FriendsRepository friendManager;

    public OtherUserPresenter(OtherUserContract.OtherUserView view, String userId) {
        super(view);
        this.view = view;
        this.userId = userId;
        friendManager = FriendsRepository.getInstance();
    }

    public interface FollowCallback {
        void onFollowChanged(boolean isFollow);
    }

    @Override
    public void loadUserInfo(String userId, FollowCallback callback) {

    }

    @Override
    public OtherUserBean getUserInfo() {
        return userBean;
    }

    @Override
    public List<MyGiftModel> getGifts() {
        return giftList;
    }

    /**
     * Moment pictures come from the extra-details result, not from the user record.
     */
    @Override
    public List<String> getLivePics() {
        return dynamicModel != null ? dynamicModel.getMomentPic() : null;
    }

    /**
     * The reported name is the remark when one is set, otherwise the nickname. It is left out
     * while the user record has not loaded.
     */
    @Override
    public void report() {
        // 举报
        Intent intent = new Intent(view.getHostActivity(), ReportActivity.class);
        intent.putExtra("report_type", Constants.COMMON_REPORT_TYPE_USER);
        intent.putExtra("report_id", userId);
        if (userBean != null) {
            intent.putExtra(
                    "report_uname",
                    TextUtils.isEmpty(userBean.remark) ? userBean.nickname : userBean.remark);
        }
        intent.putExtra("is_from_other_info", true);
        view.getHostActivity().startActivity(intent);
    }

    /**
     * Title and button text follow the current block state, which isBlocked reads from the loaded
     * user record. Nothing changes until the positive button is pressed.
     */
    @Override
    public void toggleBlock() {
        MobclickAgent.onEvent(UiUtils.getContext(), "blockInpersonalPage");
        int title = isBlocked() ? R.string.person_close_black_title : R.string.person_black_title;
        int btnLabel = isBlocked() ? R.string.person_sure : R.string.person_sure_black;
        new CommonDialog.DialogBuilder(view.getHostActivity())
                .setTitle(title)
                .setPositiveText(btnLabel)
                .setOnPositiveClickListener(this::onBlockConfirmed)
                .setNegativeText(R.string.cancel)
                .build()
                .show();
    }

    /**
     * Reads the state again at confirmation time and requests the opposite, so a blocked user is
     * unblocked and an unblocked one is blocked.
     */
    private void onBlockConfirmed(View confirmedBtn) {
        setBlocked(userId, !isBlocked());
    }

    /**
     * Acts only when more than 800 ms have passed since the previous call, and lastActionTime is
     * reset on every call, ignored ones included. With taps at 0, 500 and 1000 ms, the first runs,
     * the second is dropped, and the third is also dropped because it comes 500 ms after the
     * dropped one. The view is told the new state only after the server answers.
     */
    @Override
    public void toggleFollow(boolean unfollow) {
        if ((System.currentTimeMillis() - lastActionTime) > 800) {
            if (unfollow) {
                friendManager.unfollowUser(this.userId)
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(),
                                Lifecycle.Event.ON_DESTROY)))
                        .subscribe(new ErrorHandlingObserver<ApiResponse>() {
                            @Override
                            public void onNext(ApiResponse entity) {
                                view.showToast(R.string.one_v_one_un_attention_success);
                                view.showUnfollowed();
                            }
                        });
            } else {
                friendManager.followUser(this.userId)
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(),
                                Lifecycle.Event.ON_DESTROY)))
                        .subscribe(new ErrorHandlingObserver<ApiResponse>() {
                            @Override
                            public void onNext(ApiResponse entity) {
                                // show attention success code
                                if (TextUtils.isEmpty(entity.message)) {
                                    // Used only when the server sends no message; otherwise the
                                    // server text is shown as is.
                                    UiUtils.showToastRes(R.string.person_focus_success);
                                } else {
                                    UiUtils.showToast(entity.message);
                                }
                                view.showFollowed();
                            }
                        });
            }
        }
        lastActionTime = System.currentTimeMillis();
    }

    @Override
    public boolean isBlocked() {
        // Reads the block flag, not a follow flag; getUserInfo() is null until onReload succeeds,
        // so this throws if called earlier.
        return getUserInfo().inMyBlackList;
    }

    @Override
    public void requestChat(boolean isGift) {
        view.startChat(isGift);
    }

    /**
     * stopRefreshing runs in both the success and the error callback, so the refresh indicator
     * ends either way. Gifts and extra details are requested only after the user record arrives.
     */
    @Override
    public void onReload() {
        // 请求 userInfo
        friendManager.getOtherUserInfo(userId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(),
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<OtherUserBean>() {
                    @Override
                    public void onNext(OtherUserBean entity) {
                        // Stored before the view calls below, so getUserInfo already returns the
                        // new record while they run.
                        userBean = entity;
                        // the tabs (the profile page among them) come first, so the user is drawn on them
                        view.setupTabs();
                        view.updateUserInfo();
                        view.stopRefreshing();
                        loadGifts();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Keeps the base observer's error handling, then ends the refresh
                        // indicator that onNext would otherwise have ended.
                        super.onError(e);
                        view.stopRefreshing();
                    }
                });
    }

    // load gift and rank
    private void loadGifts() {
        // load gift data
        UserRepository.getInstance().fetchReceivedGifts(userId, true)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(),
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<List<MyGiftModel>>() {
                    @Override
                    public void onNext(List<MyGiftModel> entities) {
                        giftList = entities;
                        view.updateGifts();
                    }
                });

        // Starts without waiting for the gift request, so the two results can arrive in either
        // order. Each one updates only its own part of the view.
        refreshData();
    }

    @Override
    public void setBlocked(String targetId, boolean isBlock) {
        // The local flag changes only after the server call succeeds, and on failure it keeps its
        // old value. The new state is then posted as a BlockStatusEvent on the default EventBus
        // for its subscribers.
        if (isBlock) {
            friendManager.addBlack(targetId)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(),
                            Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ErrorHandlingObserver<Object>() {
                        @Override
                        public void onNext(Object entity) {
                            userBean.inMyBlackList = true;
                            EventBus.getDefault().post(new BlockStatusEvent(userBean.inMyBlackList));
                            UiUtils.showToastRes(R.string.block_toast);
                        }
                    });
        } else {
            friendManager.removeBlack(targetId)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(),
                            Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ErrorHandlingObserver<Object>() {
                        @Override
                        public void onNext(Object entity) {
                            userBean.inMyBlackList = false;
                            EventBus.getDefault().post(new BlockStatusEvent(userBean.inMyBlackList));
                            UiUtils.showToastRes(R.string.un_block_toast);
                        }
                    });
        }
    }

    /**
     * getRanks, getAngel and getFamily read parts of the same extra-details result and return null
     * until refreshData has succeeded once.
     */
    @Override
    public List<FamiliarRankBean> getRanks() {
        return dynamicModel != null ? dynamicModel.getIntimacy() : null;
    }

    @Override
    public Angel getAngel() {
        return dynamicModel != null ? dynamicModel.getAngel() : null;
    }

    /**
     * 家族信息
     */
    @Override
    public FamilyCreateResponse getFamily() {
        return dynamicModel != null ? dynamicModel.getFamily() : null;
    }

    @Override
    public DynamicExtraBean getLiveInfo() {
        return dynamicModel;
    }

    /**
     * Public so the view can reload just the extra details. Each success replaces dynamicModel
     * whole and calls updateOtherInfo.
     */
    @Override
    public void refreshData() {
        UserRepository.getInstance().fetchDynamicInfo(userId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(),
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<DynamicExtraBean>() {
                    @Override
                    public void onNext(DynamicExtraBean entity) {
                        dynamicModel = entity;
                        view.updateOtherInfo();
                    }
                });
    }

}
