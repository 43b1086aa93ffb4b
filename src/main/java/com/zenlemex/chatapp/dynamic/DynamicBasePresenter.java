/*
 * Presenter for the moment feed: it requests lists, likes, deletions and banners through the
 * repositories and reports each result to the view it registered with. Feed pages and a user's own
 * moments pass through one shared DynamicFilter, which is reset on the first page of either, so
 * later pages are filtered against the same accumulated state. Every request is bound with
 * AutoDispose to the view lifecycle owner's ON_DESTROY, so callbacks stop once that view is
 * destroyed. Feed loads report both success and failure through onDynamicsLoaded, while like and
 * delete report only success to the view.
 */
package com.zenlemex.chatapp.dynamic;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.LoggingObserver;
import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.gj.rong.bean.BannerListBean;
import com.zenlemex.chatapp.dynamic.api.DynamicApi;
import com.zenlemex.chatapp.dynamic.contract.DynamicContract;
import com.zenlemex.chatapp.dynamic.model.DynamicBean;
import com.zenlemex.chatapp.dynamic.model.MomentLikeBean;
import com.zenlemex.chatapp.dynamic.model.UserProfileBean;
import com.zenlemex.chatapp.friends.FriendsRepository;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.llanyu.yll.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import cn.lormedex.calridex.ui.dialog.CommonDialogs;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import tv.zenlemex.core.rx.ResultTransformer;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.util.UiUtils;

/**
 * DynamicDetailPresenter extends this class and reuses view and repository through the protected
 * fields.
 */
public class DynamicBasePresenter implements DynamicContract.DynamicListPresenter {

    protected DynamicContract.DynamicListView view;
    protected DynamicApi repository;
    /**
     * Created lazily on the first page-0 or offset-0 load and kept for the presenter's life.
     */
    private DynamicFilter mapper;
    /**
     * Guards loadBanners so only one banner request is in flight; cleared on both success and
     * error.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * The presenter registers itself with the view before storing it, and takes the repository
     * from the DynamicApi singleton.
     */
    public DynamicBasePresenter(DynamicContract.DynamicListView view) {
        view.setPresenter(this);
        this.view = view;
        this.repository = DynamicApi.getInstance();
    }
    @Override
    public void loadDynamics(final int tab, final int page) {
        // Page 0 starts the list over, so the filter's accumulated state is cleared before the
        // first page is mapped.
        if (page == 0){
            if (mapper == null){
                mapper = new DynamicFilter();
            }
            mapper.reset();
        }
        // convertList runs on each response and dereferences mapper, so a first call with a
        // nonzero page must not come before one with page 0.
        repository.getMomentList(tab, page)
                .map(list -> convertList(list))
                .compose(new ResultTransformer<List<DynamicBean>>())
                .doOnEach(new LoggingObserver<>("/mf/moment/list"))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<List<DynamicBean>>() {
                    @Override
                    public void onNext(List<DynamicBean> list) {
                        handleList(list);
                    }

                    public void handleList(List<DynamicBean> list) {
                        if (view != null) {
                            // The requested page number is echoed back with a null error message,
                            // so the view receives which page this list belongs to.
                            view.onDynamicsLoaded(page, true, list, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs first so the base observer does its own handling; the
                        // view then gets a failure for this page with the exception message, which
                        // may be null.
                        super.onError(e);
                        if (view != null) {
                            view.onDynamicsLoaded(page, false, null, e.getMessage());
                        }
                    }
                });
    }

    private List<DynamicBean> convertList(List<DynamicBean> list) throws Exception {
        return mapper.filter(list);
    }

    @Override
    public void likeDynamic(final Context context, long id,boolean state) {
        // A state of true sends 2 to likeMoment and false sends 1; the returned MomentLikeBean
        // goes to onDynamicUpdated.
        repository.likeMoment(id,state?2:1)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<MomentLikeBean>() {
                    @Override
                    public void onNext(MomentLikeBean base) {
                        handleLike(base);
                    }

                    public void handleLike(MomentLikeBean dynamicLike) {
                        if (view != null) {
                            view.onDynamicUpdated(dynamicLike);
                        }
                    }

                    @Override
                    protected boolean onApiFailed(ApiException e) {
                        // Code 60003 opens a real-person dialog (the audit variant in check mode,
                        // the image variant otherwise) and returns false; every other code returns
                        // true to ErrorHandlingObserver.
                        if(e.getCode()==60003){
                            if(AppConfig.getInstance().isCheckMode()){
                                CommonDialogs.showAuditRealPersonDialog(context);
                            }else{
                                CommonDialogs.showRealPersonImageDialog(context);
                            }
                            return false;
                        }
                        return true;
                    }
                });
    }

    @Override
    public void deleteDynamic(final long momentId) {
        // Only success is handled here: a toast, then onDynamicDeleted with the captured momentId.
        repository.deleteMoment(momentId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<ApiResponse>() {
                    @Override
                    public void onNext(ApiResponse response) {
                        handleDeleted(response);
                    }

                    public void handleDeleted(ApiResponse ok) {
                        UiUtils.showToastRes(R.string.delete_success);
                        if (view != null) {
                            view.onDynamicDeleted(momentId);
                        }
                    }
                });
    }

    @Override
    public void deleteComment(final long commentId,@Nullable final Long momentId) {
        // momentId may be null and is passed to the view unchanged.
        repository.deleteReply(commentId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<ApiResponse>() {
                    @Override
                    public void onNext(ApiResponse base) {
                        handleDeleted(base);
                    }

                    public void handleDeleted(ApiResponse base) {
                        UiUtils.showToast("删除成功");
                        // Any exception from the view call, including one from a null view, is
                        // caught and dropped after the toast has shown.
                        try {
                            view.onCommentDeleted(momentId, commentId);
                        } catch (Exception ignored) {
                        }
                    }
                });
    }

    @Override
    public void loadUserDynamics(String userId, final int offset, boolean fromList) {
        // With moments disabled, the method returns before any request and the view gets no
        // callback.
        if (!AppLocalConfig.getInstance().dynamicEnabled){
            return;
        }
        // The other user's profile is fetched only for someone else's id and only when fromList is
        // true; it runs alongside the moments request, so onUserLoaded and onDynamicsLoaded can
        // arrive in either order.
        if (!TextUtils.equals(UserInfoConfig.getInstance().id,userId) && fromList){
            FriendsRepository.getInstance().getOtherUserInfo(userId)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ErrorHandlingObserver<OtherUserBean>() {
                        @Override
                        public void onNext(OtherUserBean otherUserBean) {
                            handleOtherUser(otherUserBean);
                        }

                        public void handleOtherUser(OtherUserBean otherUserBean) {
                            view.onUserLoaded(otherUserBean);
                        }
                    });
        }
        // Offset 0 is the first page, so the filter is reset before mapping, as in
        // loadDynamics.
        if (offset == 0){
            if (mapper == null){
                mapper = new DynamicFilter();
            }
            mapper.reset();
        }
        // convertPage runs in doOnNext before ResultTransformer and filters the page's list in
        // place; it dereferences mapper, so the first call needs offset 0.
        repository.getMoments(userId, offset)
                .doOnNext(page -> convertPage(page))
                .compose(new ResultTransformer<UserProfileBean>())
                .doOnEach(new LoggingObserver<>("/mf/moment/moments"))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<UserProfileBean>() {
                    @Override
                    public void onNext(UserProfileBean userMomentsBean) {
                        handlePage(userMomentsBean);
                    }
                    public void handlePage(UserProfileBean userMomentsBean) {
                        List<DynamicBean> moments = userMomentsBean.getList();
                        // Each moment receives the author fields the page holds once (age, uid,
                        // sex, nickname and the rest), so every bean carries them itself.
                        if (moments != null && moments.size() > 0) {
                            for (DynamicBean bean : moments) {
                                bean.setAge(userMomentsBean.getAge());
                                bean.setUid(userMomentsBean.getUid());
                                bean.setConstellation(userMomentsBean.getConstellation());
                                bean.setSex(userMomentsBean.getSex());
                                bean.setNickname(userMomentsBean.getNickname());
                                bean.setHeadPic(userMomentsBean.getHeadPic());
                                bean.setTpAuth(userMomentsBean.isTpAuth());
                                bean.setIdentityVerify(userMomentsBean.identityVerify);
                                bean.setNovice(userMomentsBean.novice);
                                bean.setRemark(userMomentsBean.remark);
                            }
                            if (view != null) {
                                view.onDynamicsLoaded(offset, true, moments,null);
                            }
                        }else {
                            if (view!=null){
                                view.onDynamicsLoaded(offset, true,null,null);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) {
                            view.onDynamicsLoaded(offset, false, null, e.getMessage());
                        }
                    }
                });
    }

    private void convertPage(UserProfileBean page) throws Exception {
        // A null list is left as is; otherwise it is replaced by the filtered result.
        List<DynamicBean> list = page.getList();
        if (list != null){
            page.setList(mapper.filter(list));
        }
    }

    @Override
    public void onReload() {

    }

    @Override
    public void loadBanners() {
        // While a banner request is pending, later calls return without sending another.
        if (loading.get()){
            return;
        }
        loading.set(true);
        FriendsRepository.getInstance().fetchRongInfo()
                 .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                 .subscribe(new ErrorHandlingObserver<BannerListBean>() {
                     @Override
                     public void onNext(BannerListBean bannerListBean) {
                         handleRongInfo(bannerListBean);
                     }
                     public void handleRongInfo(BannerListBean rongInfo) {
                         // The flag is cleared before the view call, so an exception thrown by
                         // onBannersLoaded cannot leave it set.
                         loading.set(false);
                         view.onBannersLoaded(rongInfo.bannerList);
                     }

                     @Override
                     public void onError(Throwable e) {
                         super.onError(e);
                         loading.set(false);
                     }
                 });
    }
}
