/*
 * Shows a non-cancelable red envelope dialog for a task, lets the user open it, fetches the reward
 * over the network, shows the result and closes the dialog three seconds later. One shared manager
 * keeps the current dialog in `dialog`. Each show method dismisses any visible dialog, builds a
 * new one and stores it, and each dismiss listener clears the field only if it still points at its
 * own dialog. The view's success callback starts the matching open method, and a network error
 * there dismisses the dialog. Callers get onShow, onDismiss and onFailure through the optional
 * callback.
 */
package com.zenlemex.chatapp.redenvelope

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import com.gj.basemodule.listener.RedEnvelopeCallBack
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.basemodule.ui.dialog.NormalDialog
import com.zenlemex.chatapp.d.UserRepository
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.friends.model.OpenRedEnvelopeBean
import com.zenlemex.chatapp.model.RewardResultBean
import com.zenlemex.chatapp.model.RewardShowBean
import com.llanyu.yll.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.ViewScopeProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import tv.zenlemex.core.util.UiUtils as UIUtils
import tv.zenlemex.core.util.NetworkUtils
import java.util.concurrent.TimeUnit

class RedEnvelopeManager private constructor() {
    /**
     * The dialog this manager tracks. Every show method replaces it, and it is reset to null only
     * by the dismiss listener of the same instance, so a late dismiss of a replaced dialog leaves
     * the newer one in place.
     */
    private var dialog: NormalDialog? = null

    /**
     * Locks on the manager so concurrent show calls cannot interleave while the field is being
     * replaced.
     */
    @Synchronized
    fun showRedEnvelope(context: Context, taskIds: String, bean: List<RewardShowBean.RewardList>, callBack: RedEnvelopeCallBack?) {
        // Exactly one item with num 1 uses the single layout. Several items, or one item such as
        // num 3, use the multi layout. An empty list, or one item with num 0 or less, matches
        // neither branch and shows nothing.
        if (bean.size == 1 && bean[0].num == 1) {
            showSingleEnvelope(context, taskIds,bean[0], callBack)
        } else if (bean.size > 1 || (bean.size == 1 && bean[0].num > 1)) {
            //多个
            showMultiEnvelope(context, taskIds, bean, callBack)
        }
    }

    /**
     * Without a reward list, the default layout is always used, and it opens through
     * openRedEnvelope instead of claimReward.
     */
    @Synchronized
    fun showRedEnvelope(context: Context, taskIds: String, callBack: RedEnvelopeCallBack?) {
        showDefaultEnvelope(context, taskIds, callBack)
    }

    private fun showDefaultEnvelope(context: Context, taskId: String, callBack: RedEnvelopeCallBack?) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_view_red_envelope, null)
        val view = contentView.findViewById<RedEnvelopeDialogView?>(R.id.redEnvelopeView)
        // Dismissing an older visible dialog runs its listener, so the earlier caller's onDismiss
        // fires before the new dialog is built.
        dialog?.run {
            if (isShowing) {
                dismiss()
            }
        }
        dialog = NormalDialog.DialogBuilder(context)
                .setView(contentView)
                .setDimAmount(0f)
                .setCancelableOnTouchOutside(false)
                .build()
        dialog?.setCancelable(false)
        // Wiring, show and start run only if the layout contains the view. If findViewById returns
        // null, the dialog is stored but never shown and gets no dismiss listener.
        view?.run {
            // The lambda parameter shadows the field, which is why the manager's field is reached
            // through the qualified this.
            dialog?.setOnDismissListener { dialog: DialogInterface? ->
                callBack?.onDismiss()
                // Called on the envelope view, the receiver of run.
                onDialogDismiss()
                if (this@RedEnvelopeManager.dialog === dialog) this@RedEnvelopeManager.dialog = null
            }
            // On success the view starts the network open. On failure the dialog is dismissed and
            // the caller's onFailure runs after its onDismiss.
            setListener(object : RedEnvelopeCallback {
                override fun onSuccess() {
                    openSingleEnvelope(view, taskId)
                }

                override fun onFailure() {
                    dialog?.dismiss()
                    callBack?.onFailure()
                }
            })
            dialog?.show()
            // The caller receives the dialog instance once it is showing.
            callBack?.onShow(dialog!!)
            // The default layout uses a fixed label, because no reward item is passed in.
            val msg = UIUtils.getString(R.string.envelope_only_one, "奖励红包")
            start(msg)
        }
    }

    private fun showMultiEnvelope(context: Context, taskId: String, bean: List<RewardShowBean.RewardList>, callBack: RedEnvelopeCallBack?) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_view_multi_red_envelope, null)
        val view = contentView.findViewById<RedMultiEnvelopeDialogView?>(R.id.redEnvelopeView)
        dialog?.run {
            if (isShowing) {
                dismiss()
            }
        }
        dialog = NormalDialog.DialogBuilder(context)
                .setView(contentView)
                .setDimAmount(0f)
                .setCancelableOnTouchOutside(false)
                .build()
        dialog?.setCancelable(false)
        view?.run {
            dialog?.setOnDismissListener { dialog: DialogInterface? ->
                callBack?.onDismiss()
                onDialogDismiss()
                if (this@RedEnvelopeManager.dialog === dialog) this@RedEnvelopeManager.dialog = null
            }
            setListener(object : RedEnvelopeCallback {
                override fun onSuccess() {
                    //开多个红包
                    openMultiEnvelope(view, taskId, callBack)
                }

                override fun onFailure() {
                    dialog?.dismiss()
                    callBack?.onFailure()
                }
            })
            dialog?.show()
            callBack?.onShow(dialog!!)
            // The multi view receives the whole reward list.
            view.start(bean)
        }
    }

    private fun showSingleEnvelope(context: Context, taskId: String, bean: RewardShowBean.RewardList, callBack: RedEnvelopeCallBack?) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_view_red_envelope, null)
        val view = contentView.findViewById<RedEnvelopeDialogView?>(R.id.redEnvelopeView)
        // Unlike the other show paths, a dismiss that throws ends this call. The old dialog stays
        // in the field and nothing new is shown.
        dialog?.let {
            if (it.isShowing) {
                try {
                    it.dismiss()
                } catch (e: Exception) {
                    return@showSingleEnvelope
                }
            }
        }
        dialog = NormalDialog.DialogBuilder(context)
                .setView(contentView)
                .setDimAmount(0f)
                .setCancelableOnTouchOutside(false)
                .build()
        dialog?.setCancelable(false)
        view?.run {
            dialog?.setOnDismissListener { dialog: DialogInterface? ->
                callBack?.onDismiss()
                onDialogDismiss()
                if (this@RedEnvelopeManager.dialog === dialog) this@RedEnvelopeManager.dialog = null
            }
            setListener(object : RedEnvelopeCallback {
                override fun onSuccess() {
                    openSingleEnvelopeWithCallback(view, taskId, callBack)
                }

                override fun onFailure() {
                    dialog?.dismiss()
                    callBack?.onFailure()
                }
            })
            dialog?.show()
            callBack?.onShow(dialog!!)
            // The label comes from the single reward item's name.
            val msg = UIUtils.getString(R.string.envelope_only_one, bean.name)
            start(msg)
        }
    }

    @SuppressLint("CheckResult")
    private fun openMultiEnvelope(view: RedMultiEnvelopeDialogView, taskId: String, callBack: RedEnvelopeCallBack?) {
        // When offline, a toast is shown, resetStatus is called on the view and no request is
        // made. The dialog stays open.
        if (!NetworkUtils.isNetworkAvailable(UIUtils.getContext())) {
            UIUtils.showToastRes(R.string.net_err_not_force)
            view.resetStatus()
            return
        }
        // On success the view shows the result and the delayed auto-dismiss starts. On error the
        // message is toasted and the dialog dismissed, which reaches the caller's onDismiss but
        // not onFailure.
        UserRepository.getInstance().claimReward(taskId).subscribe(object : ErrorHandlingObserver<RewardResultBean>() {
            override fun onNext(bean: RewardResultBean) {
                view.resetStatus()
                view.openSuccess(bean)
                autoDismissStar(view)
            }

            override fun onError(e: Throwable) {
                view.resetStatus()
                super.onError(e)
                UIUtils.showToast(e.message)
                dialog?.dismiss()
            }
        })
    }


    @SuppressLint("CheckResult")
    private fun openSingleEnvelope(view: RedEnvelopeDialogView, taskId: String) {
        if (!NetworkUtils.isNetworkAvailable(UIUtils.getContext())) {
            UIUtils.showToastRes(R.string.net_err_not_force)
            view.resetStatus()
            return
        }
        // This path uses the friends repository. Its result has a different shape, so it is
        // converted below.
        FriendsRepository.getInstance().openRedEnvelope(taskId)
                .subscribe(object : ErrorHandlingObserver<OpenRedEnvelopeBean>() {
                    override fun onNext(t: OpenRedEnvelopeBean) {
                        view.resetStatus()
                        // Wraps the result as a RewardResultBean holding one reward with rtype 1
                        // and mount taken from mfCoin (for example 5 becomes 5.0f). This lets
                        // openSuccess be shared with the claimReward paths.
                        val reward = RewardResultBean.Reward()
                        reward.rtype = 1
                        reward.mount = t.mfCoin.toFloat()
                        reward.name = "奖励红包"
                        val bean = RewardResultBean()
                        bean.type = 0
                        bean.reward = listOf(reward)
                        view.openSuccess(bean)
                        autoDismissStar(view)
                    }

                    override fun onError(e: Throwable) {
                        // Here the base observer's onError runs before resetStatus. The
                        // claimReward paths use the reverse order.
                        super.onError(e)
                        view.resetStatus()
                        UIUtils.showToast(e.message)
                        dialog?.dismiss()
                    }
                })
    }

    @SuppressLint("CheckResult")
    private fun openSingleEnvelopeWithCallback(view: RedEnvelopeDialogView, taskId: String, callBack: RedEnvelopeCallBack?) {
        if (!NetworkUtils.isNetworkAvailable(UIUtils.getContext())) {
            UIUtils.showToastRes(R.string.net_err_not_force)
            view.resetStatus()
            return
        }
        UserRepository.getInstance().claimReward(taskId).subscribe(object : ErrorHandlingObserver<RewardResultBean>() {
            override fun onNext(bean: RewardResultBean) {
                view.resetStatus()
                view.openSuccess(bean)
                autoDismissStar(view)
            }

            override fun onError(e: Throwable) {
                view.resetStatus()
                super.onError(e)
                UIUtils.showToast(e.message)
                dialog?.dismiss()
            }
        })
    }


    @SuppressLint("CheckResult")
    private fun autoDismissStar(view: View) {
        // Waits 3000 ms on the computation scheduler, then switches to the main thread, where the
        // dialog must be touched. AutoDispose ties the timer to the view's attach state, so if the
        // view detaches first, nothing fires. Success and error both dismiss whichever dialog the
        // field holds when the timer ends.
        Observable.timer(3000, TimeUnit.MILLISECONDS, Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(ViewScopeProvider.from(view)))
                .subscribe({
                    dialog?.run {
                        if (isShowing) {
                            dismiss()
                        }
                    }
                }, {
                    dialog?.run {
                        if (isShowing) {
                            dismiss()
                        }
                    }
                })
    }

    /**
     * Returns false when no dialog is tracked.
     */
    fun isDialogShowing(): Boolean = dialog?.isShowing?:false

    companion object {
        /**
         * Created on the first getInstance call and reused for every later call.
         */
        var INSTANCE: RedEnvelopeManager? = null

        @JvmStatic
        fun getInstance(): RedEnvelopeManager {
            if (INSTANCE == null) {
                INSTANCE = RedEnvelopeManager()
            }
            return INSTANCE!!
        }
    }
}
