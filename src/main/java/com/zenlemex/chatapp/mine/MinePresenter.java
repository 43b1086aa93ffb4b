/*
 * Runs the personal page: it loads the signed-in user's info, starts a second delayed request, and
 * reports back only through the view. Both subscriptions are tied to the view's lifecycle owner
 * and disposed at ON_DESTROY, so no result reaches the view after that event. A successful info
 * load posts a refresh event on the default EventBus before the view redraws. The logged-out case,
 * a successful load and an error all end with hideLoading.
 */
package com.zenlemex.chatapp.mine;

import androidx.lifecycle.Lifecycle;

import com.zenlemex.chatapp.live.event.OnUserInfoRefreshEvent;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.gj.rong.model.UserAuthInfo;
import com.zenlemex.chatapp.d.UserRepository;
import com.zenlemex.login.http.LoginRepository;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class MinePresenter implements MineContract.Presenter{

    private MineContract.View view;

    public MinePresenter(MineContract.View view) {
        this.view = view;
        // Registers itself with the view before any load starts, so the view can call back into
        // it.
        this.view.setData(this);
        init();
    }

    private void init() {

    }

    @Override
    public void onReload() {
        // Refreshes the view first, then reloads only the user info; loadRecommend is not run
        // again.
        view.refreshView();
        loadUserInfo();
    }

    @Override
    public void loadUserInfo() {
        // Logged-out users send no request, and loading is dismissed at once.
        if (!AppLocalConfig.getInstance().isHasLogin){
            view.hideLoading();
            return;
        }
         LoginRepository.getInstance()
                .getMyInfo()
                 .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getOwner(), Lifecycle.Event.ON_DESTROY)))
                 .subscribe(new ErrorHandlingObserver(){
                     @Override
                     public void onNext(Object o) {
                         // The cast relies on getMyInfo emitting UserInfoConfig objects.
                         onUserInfo((UserInfoConfig) o);
                     }

                     public void onUserInfo(UserInfoConfig userInfoConfig) {
                         // The event is posted before the view redraws; the config passed in is
                         // not read here.
                         EventBus.getDefault().post(new OnUserInfoRefreshEvent());
                         view.showUserInfo();
                         view.hideLoading();
                     }

                     @Override
                     public void onError(Throwable errorMsg) {
                        // The base observer handles the error first, and loading is then
                        // dismissed.
                        super.onError(errorMsg);
                        view.hideLoading();
                     }
                 });

    }

    @Override
    public void loadAll() {
        // Both requests start at once; loadRecommend does not wait for the user info to arrive.
        loadUserInfo();
        loadRecommend();
    }

    @Override
    public void loadRecommend() {
        UserRepository.getInstance()
                .fetchVipLevel(4)
                .delay(2, TimeUnit.SECONDS)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver(){
                    @Override
                    public void onNext(Object o) {
                        onAuthInfo((UserAuthInfo) o);
                    }

                    public void onAuthInfo(UserAuthInfo userAuthInfo) {

                    }
                });
    }
}
