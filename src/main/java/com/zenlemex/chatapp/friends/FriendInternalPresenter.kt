/*
 * Loads the filtered friend list and sends greetings on behalf of a friends screen, and reports
 * every outcome back to its view. getUserList reads the saved filter settings and the user's
 * gender at call time, so each page request reflects the current filters. Greeting is set up
 * lazily. The first pickupUser call builds a callback object that forwards each greet outcome to
 * the view, and subscribes once to the shared greet stream; every call then asks PickupHelper to
 * send the greet. Both subscriptions are tied to the view's lifecycle and end at ON_DESTROY.
 */
package com.zenlemex.chatapp.friends

import android.app.Activity
import androidx.lifecycle.Lifecycle
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.network.EmptyObserver
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.zenlemex.chatapp.chat.GreetObserverModel
import com.zenlemex.chatapp.chat.GreetManager
import com.zenlemex.chatapp.d.FriendFilterPrefs
import com.zenlemex.chatapp.friends.model.FriendsUserBean
import com.zenlemex.chatapp.friends.model.PickupResult
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.network.response.ListResponse
import tv.zenlemex.core.util.UiUtils as UIUtils

class FriendInternalPresenter(val view: FriendInternalContract.IFriendsView) : FriendInternalContract.IFriendPresenter {

    private val mView: FriendInternalContract.IFriendsView = view
    /**
     * Created on the first pickupUser call and kept afterwards, so the greet stream subscription
     * is made only once per presenter.
     */
    private var pickupView: PickupViewImp<FriendInternalPresenter>? = null

    private var mRepository: FriendsRepository? = null

    init {
        mView.setPresenter(this)
        mRepository = FriendsRepository.getInstance()
    }

    override fun getUserList(page: Int, tab: Int) {
        mRepository?.let {
            // Filter flags go out as 1 or 0. The final argument is null for female users,
            // otherwise "1" or "0" from the video filter; for example, a male user with the video
            // filter on sends "1".
            it.fetchFriendUsers(page, if (FriendFilterPrefs.getInstance().isAuth) 1 else 0, tab,
                FriendFilterPrefs.getInstance().ageMin, FriendFilterPrefs.getInstance().ageMax,
                FriendFilterPrefs.getInstance().provinceId, FriendFilterPrefs.getInstance().cityId,
                if (UserInfoConfig.getInstance().isFemale) null else if (FriendFilterPrefs.getInstance().isVideoDes) "1" else "0")
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView.lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : ErrorHandlingObserver<ListResponse<FriendsUserBean>>() {
                        override fun onNext(t: ListResponse<FriendsUserBean>) {
                            // Code 0 is the only success, and any other code still passes the
                            // returned data along with the server message.
                            if (t.code == 0) {
                                mView.loadDataResult(page, true, t.data, null)
                            } else {
                                mView.loadDataResult(page, false, t.data, t.msg)
                            }
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            // A network failure reports an empty list and no message, after the
                            // base observer's own handling.
                            mView.loadDataResult(page, false, ArrayList(), null)
                        }
                    })
        }
    }

    override fun start() {

    }

    override fun pickupUser(ids: Array<String>) {
        if (pickupView == null) {
            pickupView = object : PickupViewImp<FriendInternalPresenter>(mView.mActivity) {
                override fun pickupSuccess(ids: Array<String>, message: List<PickupResult.MessageBean>, intimacy: Long) {
                    mView.pickupSuccess(ids, message, intimacy)
                    showPickAnim(mView.mActivity, message)
                    UIUtils.showToast("打招呼成功")
                }

                override fun goToRechargeTask(url: String) {
                    mView.goToRechargeTask(url)
                }

                override fun showFirstRechargeDialog(img: String) {
                    mView.showFirstRechargeDialog(img)
                }

                override fun noAvatar(msg: String) {
                    mView.noAvatar(msg)
                }

                override fun auditAvatar() {
                    mView.auditAvatar()
                }

                override fun loadError(code: Int, msg: String?) {
                    mView.loadError(code, msg)
                }

                override fun showRedEnvelope(id: String) {
                    mView.showRedEnvelope(id)
                }
            }

            // Subscribing here, before pickUp below, means the result handler is already in place
            // when the first request is sent.
            GreetManager.getInstance().observeGreets()
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView.lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : EmptyObserver<GreetObserverModel>() {
                    override fun onNext(greetObserverModel: GreetObserverModel) {
                        Logger.info("mmmm", "RxGreet onNext")
                        // The presenter's hashCode is passed here and to pickUp below, so both
                        // calls use the same value for this presenter.
                        PickupHelper.dealPickResult(mView.mActivity as Activity, greetObserverModel, pickupView
                                ?: throw NullPointerException(), null, this@FriendInternalPresenter.hashCode())
                    }
                })
        }
        PickupHelper.pickUp(ids, hashCode())
    }
}
