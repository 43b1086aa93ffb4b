/*
 * Toggles two per-user call settings on the server and mirrors each accepted change into the local
 * UserInfoConfig. The constructor registers itself with the view and takes the shared
 * FriendsRepository, and both toggles then follow the same path: a repository request, an
 * AutoDispose subscription scoped to the view's lifecycle, and a response check. A response with
 * code 0 shows a confirmation toast and stores the new value, while any other code or error only
 * shows a message.
 */
package com.zenlemex.chatapp.friends

import androidx.lifecycle.Lifecycle
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.llanyu.yll.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ObservableSubscribeProxy
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import tv.zenlemex.core.network.response.ApiResponse
import tv.zenlemex.core.util.UiUtils

class MakeFriendPresenter(view: MakeFriendsContract.IFriendsView) : MakeFriendsContract.IFriendPresenter {

    /**
     * Assigned in init; if getInstance returns null, the safe calls below make both toggles do
     * nothing, with no toast and no error.
     */
    var mRepository: FriendsRepository? = null

    private val mView: MakeFriendsContract.IFriendsView = view

    init {
        // The view gets the presenter while it is still being constructed, before mRepository is
        // set, so a view that calls back into it from setPresenter would find no repository.
        this.mView.setPresenter(this)
        mRepository = FriendsRepository.getInstance()
    }

    override fun start() {}


    /**
     * Calls setVideoRecommend and updates autoCallStatus; the auto-pickup switch is
     * openOrCloseAutoPickup below.
     */
    override fun openOrCloseAutoCallRecommend(open: Boolean) {

        // The subscription is disposed at the ON_DESTROY of the view's lifecycle owner, so toasts
        // and config writes do not run after the screen is gone.
        mRepository?.setVideoRecommend(open)
                ?.`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))?.subscribe(object : ErrorHandlingObserver<Any>() {
                    override fun onNext(o: Any) {
                        (o as ApiResponse).run {
                            // Only code 0 changes local state, so a refused request leaves
                            // autoCallStatus at its old value.
                            if (code == 0) {
                                UiUtils.showToastRes(if (open) R.string.video_setting_open_auto_call else R.string.video_setting_close_auto_call)
                                // Unlike the auto-pickup toggle, the view is not told, so any
                                // switch it draws is not redrawn from here.
                                UserInfoConfig.getInstance().autoCallStatus = open
                            } else {
                                UiUtils.showToast(msg)
                            }
                        }
                    }

                    // The base handler runs first, then the exception message is toasted.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        UiUtils.showToast(e.message)
                    }
                })
    }

    /**
     * Calls setAutoPickup; on success it also tells the view so the switch
     * can be redrawn.
     */
    override fun openOrCloseAutoPickup(open: Boolean) {
        mRepository?.setAutoPickup(open)
        ?.`as`<ObservableSubscribeProxy<ApiResponse>>(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
        ?.subscribe(object : ErrorHandlingObserver<Any>() {
            override fun onNext(o: Any) {
                handleResponse(o as ApiResponse)
            }

            private fun handleResponse(response: ApiResponse) {
                if (response.code == 0) {
                    UiUtils.showToastRes(if (open) R.string.auto_pickup_is_open else R.string.auto_pickup_is_close)
                    // The stored switch is updated before the view is notified, so a view that
                    // rereads the config in its callback sees the new value.
                    UserInfoConfig.getInstance().updateAutoPickupSwitch(open)
                    mView.switchAutoPickupSuccess(open)
                } else {
                    UiUtils.showToast(response.msg)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                UiUtils.showToast(e.message)
            }
        })

    }

}
