/*
 * Extends the moment presenter for a single-moment detail page: it loads the moment and its
 * replies, posts a reply, and follows or unfollows the author. Results go to commentView, the same
 * object that was passed to the base constructor, typed as the comment view so these extra
 * callbacks are available. Each request is disposed on the view's ON_DESTROY. Posting a reply
 * handles code 60003 the same way the base like method does.
 */
package com.zenlemex.chatapp.dynamic;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.zenlemex.chatapp.dynamic.contract.DynamicContract;
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean;
import com.zenlemex.chatapp.dynamic.model.DynamicDetailBean;
import com.zenlemex.chatapp.friends.FriendsRepository;
import com.llanyu.yll.R;

import java.util.List;

import cn.lormedex.calridex.ui.dialog.CommonDialogs;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.BaseResponse;
import tv.zenlemex.core.util.UiUtils;

public class DynamicDetailPresenter extends DynamicBasePresenter implements DynamicContract.DynamicActionPresenter {
    /**
     * Same object as the inherited view field, kept with its narrower type.
     */
    private DynamicContract.DynamicCommentView commentView;

    public DynamicDetailPresenter(DynamicContract.DynamicCommentView view) {
        super(view);
        this.commentView = view;
    }

    @Override
    public void loadDetail(long momentId) {
        repository.getMomentDetail(momentId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<DynamicDetailBean>() {
                    @Override
                    public void onNext(DynamicDetailBean dynamicDetailBean) {
                        handleDetail(dynamicDetailBean);
                    }
                    public void handleDetail(DynamicDetailBean detailBean) {
                        if (commentView != null) {
                            // Success passes code 0 and no message.
                            commentView.onDetailLoaded(true, detailBean, 0,null);
                        }
                    }

                    @Override
                    protected boolean onApiFailed(ApiException e) {
                        if (commentView != null){
                            commentView.onDetailLoaded(false, null, e.getCode(),null);
                        }
                        return super.onApiFailed(e);
                    }
                });
    }

    @Override
    public void loadComments(long momentId, final long commentId) {
        // commentId goes into the request and is echoed back on both success and failure, so each
        // callback carries the id it was requested with.
        repository.getMomentReplies(momentId, commentId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<List<DynamicCommentBean>>() {
                    @Override
                    public void onNext(List<DynamicCommentBean> dynamicComments) {
                        handleComments(dynamicComments);
                    }

                    public void handleComments(List<DynamicCommentBean> dynamicComments) {
                        if (commentView != null) {
                            commentView.onCommentsLoaded(true, commentId, dynamicComments);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error, not only an API failure, reports false with a null list after
                        // the base observer has handled it.
                        super.onError(e);
                        if (commentView != null) {
                            commentView.onCommentsLoaded(false,commentId, null);
                        }
                    }
                });
    }

    @Override
    public void sendComment(final Context context, long id, long commentId, String comment) {
        repository.saveMomentReply(id,commentId,comment)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<DynamicCommentBean>() {
                    @Override
                    public void onNext(DynamicCommentBean dynamicComment) {
                        handleReply(dynamicComment);
                    }

                    public void handleReply(DynamicCommentBean dynamicComment) {
                        // The toast is shown even when commentView is null.
                        UiUtils.showToastRes(R.string.comment_success);
                        if (commentView != null) {
                            commentView.onCommentSent(dynamicComment);
                        }
                    }

                    @Override
                    protected boolean onApiFailed(ApiException e) {

                        // Code 60003 opens the real-person dialog chosen by check mode and returns
                        // false; other codes fall through to the base observer's handling.
                        if(e.getCode()==60003){
                            if(AppConfig.getInstance().isCheckMode()){
                                CommonDialogs.showAuditRealPersonDialog(context);
                            }else{
                                CommonDialogs.showRealPersonImageDialog(context);
                            }
                            return false;
                        }

                        return super.onApiFailed(e);
                    }
                });
    }

    @Override
    public void followUser(boolean follow, final String userId) {
        // follow true follows the user, false unfollows; both report true with userId to
        // onFollowChanged when the request succeeds.
        if (follow) {
            FriendsRepository.getInstance().followUser(userId)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ErrorHandlingObserver<BaseResponse>() {
                        @Override
                        public void onNext(BaseResponse followResult) {
                            handleFollowResult(followResult);
                        }

                        public void handleFollowResult(BaseResponse followResult) {
                            // An empty server message falls back to the default success text;
                            // otherwise the server's own message is shown.
                            if (TextUtils.isEmpty(followResult.msg)) {
                                UiUtils.showToastRes(R.string.person_focus_success);
                            } else {
                                UiUtils.showToast(followResult.msg);
                            }
                            if (commentView != null) {
                                commentView.onFollowChanged(true, userId);
                            }
                        }
                    });
        } else {
            FriendsRepository.getInstance().unfollowUser(userId)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ErrorHandlingObserver<BaseResponse>() {
                        @Override
                        public void onNext(BaseResponse apiResponse) {
                            handleUnfollowResult(apiResponse);
                        }

                        public void handleUnfollowResult(BaseResponse apiResponse) {
                            UiUtils.showToastRes(R.string.one_v_one_un_attention_success);
                            if (commentView != null) {
                                commentView.onFollowChanged(true, userId);
                            }
                        }
                    });
        }
    }

}
