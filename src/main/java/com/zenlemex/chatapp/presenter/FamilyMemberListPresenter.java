/*
 * Drives a family's member list and the actions a leader takes on it. requestPage fetches members
 * for familyId. The first page (index 0) also builds familyDetail and announces the viewer's
 * identity, and every page then stamps that identity on each member. kickMember edits the held
 * list and familyDetail locally. updateMemberRole and transferOwner instead rely on reloads and on
 * OnUpdateFamilyDetailBannerEvent so the detail banner refreshes. All three action subscriptions
 * end at the view's ON_DESTROY.
 */
package com.zenlemex.chatapp.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.event.OnMyFamilyInfoEvent;
import com.lormedex.calridex.event.OnTransferTeamLeaderEvent;
import com.zenlemex.chatapp.live.event.OnUpdateFamilyDetailBannerEvent;
import com.calridex.audiochat.onevone.presenter.OVOBaseRefreshPresenter;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.zenlemex.chatapp.d.FamilyRepository;
import com.zenlemex.chatapp.fragments.FamilyMemberListFragment;
import com.zenlemex.chatapp.model.FamilyDetailWrapModel;
import com.zenlemex.chatapp.model.FamilyMemberModel;
import com.llanyu.yll.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.util.UiUtils;

public class FamilyMemberListPresenter extends OVOBaseRefreshPresenter<FamilyMemberModel, FamilyMemberListFragment> {
    private int pageNum = 1;
    private String familyId;
    private String searchKey;
    /**
     * Set only when page 0 loads. kickMember decrements its totalNum, so a kick needs page 0 to
     * have loaded first.
     */
    private FamilyDetailWrapModel familyDetail;

    public FamilyMemberListPresenter(FamilyMemberListFragment view, String familyId, String searchKey) {
        super(view);
        this.familyId = familyId;
        this.searchKey = searchKey;
    }

    @Override
    protected Observable<List<FamilyMemberModel>> requestPage(int pageNum) {
        return FamilyRepository.getInstance().getFamilyMembers(familyId, true, pageNum)
                .doOnNext(r -> {
                    // Only page 0 rebuilds familyDetail and posts OnMyFamilyInfoEvent, so later
                    // pages reuse the identity taken from the first page.
                    if (pageNum == 0) {
                        familyDetail = FamilyDetailWrapModel.adapterFromModel(r);
                        EventBus.getDefault().post(new OnMyFamilyInfoEvent(familyDetail.identity));
                    }
                    // Members on a page that arrives while familyDetail is still null keep their
                    // host identity unset.
                    if (familyDetail != null) {
                        int identity = familyDetail.identity;
                        for (FamilyMemberModel m : r.list) {
                            m.setHostIdentity(identity);
                        }
                    }
                })
                .doOnError(e -> handleError(e))
                .map(r -> r.list);
    }

    /**
     * Code 50209 from either exception type finishes the activity. If familyId equals the current
     * user's stored fid, that fid is reset to "0", so it no longer points at this family. The
     * error still propagates after this runs.
     */
    private void handleError(Throwable e) throws Exception {
        if (e instanceof ApiException) {
            ApiException ex = (ApiException) e;
            if (ex.getCode() == 50209) {
                view.finishActivity();
                if (familyId.equals(UserInfoConfig.getInstance().fid)) {
                    UserInfoConfig.getInstance().fid = "0";
                }
            }
        } else if (e instanceof NetworkException) {
            NetworkException nEx = (NetworkException) e;
            if (nEx.getCode() == 50209) {
                view.finishActivity();
                if (familyId.equals(UserInfoConfig.getInstance().fid)) {
                    UserInfoConfig.getInstance().fid = "0";
                }
            }
        }
    }

    /**
     * Both flags are constant true.
     */
    @Override
    public boolean hasMore() {
        return true;
    }

    @Override
    public boolean isRefreshing() {
        return true;
    }

    /**
     * uid and fid go to FamilyRepository.kickMember as given.
     */
    public void kickMember(String uid, String fid) {
        FamilyRepository.getInstance().kickMember(uid, fid)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this.view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<ApiResponse>() {

                    // Any API failure reloads the list and refreshes the banner before the base
                    // handling runs, so the screen is brought back in line with the server.
                    @Override
                    protected boolean onApiFailed(ApiException ae) {
                        view.reload();
                        EventBus.getDefault().post(new OnUpdateFamilyDetailBannerEvent());
                        return super.onApiFailed(ae);
                    }

                    @Override
                    public void onNext(ApiResponse response) {
                        List<FamilyMemberModel> items = getItems();
                        // Only the first member with this uid is removed. The break ends the
                        // for-each right after remove, which avoids the
                        // ConcurrentModificationException the next iteration step would throw.
                        for (FamilyMemberModel item : items) {
                            if (item.getUid().equals(uid)) {
                                items.remove(item);
                                break;
                            }
                        }
                        // The member count is lowered locally rather than through a reload, and
                        // then the banner event is posted.
                        familyDetail.totalNum--;
                        EventBus.getDefault().post(new OnUpdateFamilyDetailBannerEvent());
                        view.onDataLoaded(items);
                        UiUtils.showToastRes(R.string.family_kick_success);
                    }
                });
    }

    /**
     * uid, role and type are passed to FamilyRepository.updateRole unchanged.
     */
    public void updateMemberRole(String uid, int role, int type) {
        FamilyRepository.getInstance().updateRole(uid, role, type)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this.view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<ApiResponse>() {

                    @Override
                    protected boolean onApiFailed(ApiException ae) {
                        // Codes 1001 to 1008 and 1802 reload the list and refresh the banner.
                        // Codes in this list show the server message in a hint dialog and return
                        // false. For example, 1802 does both, 1005 reloads and then falls through
                        // to the base handling, and 1010 only shows the dialog.
                        List<Integer> array = Arrays.asList(1802, 1009, 1010, 1011);
                        switch (ae.getCode()) {
                            case 1001:
                            case 1002:
                            case 1003:
                            case 1004:
                            case 1005:
                            case 1006:
                            case 1007:
                            case 1008:
                            case 1802:
                                view.reload();
                                EventBus.getDefault().post(new OnUpdateFamilyDetailBannerEvent());
                                break;
                            default:
                                break;
                        }
                        if (ae != null && array.contains(ae.getCode())) {
                            view.showHintDialog(ae.getMessage());
                            return false;
                        }
                        return super.onApiFailed(ae);
                    }

                    @Override
                    public void onNext(ApiResponse response) {
                        // A role change reloads the whole list instead of editing rows, then shows
                        // a fixed success toast and refreshes the banner.
                        view.reload();
                        UiUtils.showToast("设置成功");
                        EventBus.getDefault().post(new OnUpdateFamilyDetailBannerEvent());
                    }
                });
    }

    public void transferOwner(String uid) {
        FamilyRepository.getInstance().changeOwner(uid)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this.view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<ApiResponse>() {

                    @Override
                    protected boolean onApiFailed(ApiException ae) {
                        // Handles codes the same way as updateMemberRole: 1001 to 1008 and 1802
                        // reload, while 1802, 1009, 1010 and 1011 show the message dialog and
                        // return false.
                        List<Integer> array = Arrays.asList(1802, 1009, 1010, 1011);
                        switch (ae.getCode()) {
                            case 1001:
                            case 1002:
                            case 1003:
                            case 1004:
                            case 1005:
                            case 1006:
                            case 1007:
                            case 1008:
                            case 1802:
                                view.reload();
                                EventBus.getDefault().post(new OnUpdateFamilyDetailBannerEvent());
                                break;
                            default:
                                break;
                        }
                        if (ae != null && array.contains(ae.getCode())) {
                            view.showHintDialog(ae.getMessage());
                            return false;
                        }
                        return super.onApiFailed(ae);
                    }

                    @Override
                    public void onNext(ApiResponse response) {
                        // Success does not reload here; it posts the banner event and
                        // OnTransferTeamLeaderEvent and leaves any refresh to their subscribers.
                        UiUtils.showToast("转让成功");
                        EventBus.getDefault().post(new OnUpdateFamilyDetailBannerEvent());
                        EventBus.getDefault().post(new OnTransferTeamLeaderEvent());
                    }
                });
    }
}
