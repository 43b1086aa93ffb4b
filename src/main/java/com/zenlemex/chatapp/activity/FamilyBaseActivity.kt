/*
 * Base activity for family screens that runs the join flow: clickJoinButton asks FamilyRepository
 * whether the user may apply, and on success showJoinFamilyDialog collects a reason that
 * toJoinFamily submits while a spinner dialog is shown. Both requests are bound to ON_DESTROY
 * through AutoDispose. Both send error code 50210 to the overridable joinFailureFull hook, and
 * 60003 to one of two CommonDialogs chosen by AppConfig's check mode. The loading helpers share
 * mDialog: showLoadingDialog builds it lazily through showProgress, and hideLoading dismisses it
 * and clears the reference so the next call builds a new one.
 */
package com.zenlemex.chatapp.activity

import android.app.Activity
import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.basemodule.ui.dialog.NormalDialog
import com.zenlemex.chatapp.d.FamilyRepository
import com.zenlemex.chatapp.model.response.FamilyCreateResponse
import com.llanyu.yll.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import cn.lormedex.calridex.ui.dialog.CommonDialogs
import io.reactivex.disposables.Disposable
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.network.response.ApiResponse
import tv.zenlemex.core.util.UiUtils

/**
 * 家族基类activity
 */
abstract class FamilyBaseActivity : BaseMFragmentActivity() {

    /**
     * Spinner dialog from showProgress; null until the first showLoadingDialog, and null again
     * after hideLoading dismisses it.
     */
    private var mDialog: AlertDialog? = null
    /**
     * Apply-reason dialog; replaced on each showJoinFamilyDialog call and dismissed by
     * toJoinFamily after a successful application.
     */
    private var dialog: NormalDialog? = null
    /**
     * Subscription of the latest eligibility check, captured in doOnSubscribe so that a repeated
     * click can cancel it.
     */
    private var dispose: Disposable? = null

    protected fun clickJoinButton(familyDetailResponse: FamilyCreateResponse) {
        // Cancels a still-running check, so a fast double tap leads to at most one apply dialog,
        // driven by the newer request.
        if (dispose != null && !dispose!!.isDisposed) {
            dispose!!.dispose()
        }

        // The check is disposed at ON_DESTROY, so no dialog is shown for an activity that is
        // already gone.
        FamilyRepository.getInstance().checkCanApply(familyDetailResponse.fid)
            .doOnSubscribe {
                dispose = it
            }
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(
                object : ErrorHandlingObserver<ApiResponse>() {
                    override fun onNext(t: ApiResponse) {
                        showJoinFamilyDialog(familyDetailResponse.fid)
                    }

                    // For 60003 this returns false after showing the real-person dialog instead of
                    // deferring to the superclass; for 50210 it calls the hook and then still
                    // falls through to super.
                    override fun onApiFailed(e: ApiException?): Boolean {
                        if (e!!.code == 50210) {
                            // 达到人数上限
                            joinFailureFull(familyDetailResponse.fid)
                        } else if (e.code == 60003) {
                            //实名认证
                            if (AppConfig.getInstance().isCheckMode) {
                                CommonDialogs.showAuditRealPersonDialog(activity)
                            } else {
                                CommonDialogs.showRealPersonImageDialog(activity)
                            }
                            return false
                        }

                        return super.onApiFailed(e)
                    }
                }
            )
    }

    /**
     * Empty by default; subclasses override it to react when the family is full, whether that
     * comes from the check or from the application.
     */
    protected open fun joinFailureFull(fid: String) {

    }

    protected fun showJoinFamilyDialog(fid: String) {
        val view =
            LayoutInflater.from(this).inflate(R.layout.v_family_apply, null)
        dialog = NormalDialog.DialogBuilder(this)
            .setView(view)
            .setCanceledOnTouchOutside(true)
            .setTitle(R.string.family_submit_apply)
            .build()

        val etView = view.findViewById<EditText>(R.id.etReason)
        view.findViewById<View>(R.id.ivClose).setOnClickListener {
            dialog!!.dismiss()
        }
        // The reason is read only when confirm is tapped, so it is whatever was typed at that
        // moment, possibly an empty string.
        view.findViewById<View>(R.id.btnConfirm).setOnClickListener {
            toJoinFamily(fid, etView.text.toString())
        }
        dialog!!.show()
    }

    private fun toJoinFamily(fid: String, reason: String) {
        // The spinner is hidden in both onNext and onError; the apply dialog stays open unless the
        // request succeeds.
        showLoadingDialog()
        FamilyRepository.getInstance().applyToFamily(fid, reason)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(
                object : ErrorHandlingObserver<ApiResponse>() {
                    override fun onNext(t: ApiResponse) {
                        UiUtils.showToastRes(R.string.family_apply_success_toast)
                        dialog!!.dismiss()
                        hideLoading()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        hideLoading()
                    }

                    override fun onApiFailed(e: ApiException?): Boolean {
                        if (e!!.code == 50210) {
                            // 达到人数上限
                            joinFailureFull(fid)
                        } else if (e.code == 60003) {
                            //实名认证
                            if (AppConfig.getInstance().isCheckMode) {
                                CommonDialogs.showAuditRealPersonDialog(activity)
                            } else {
                                CommonDialogs.showRealPersonImageDialog(activity)
                            }
                            return false
                        }

                        return super.onApiFailed(e)
                    }
                })
    }

    /**
     * 展示 loading
     */
    protected fun showLoadingDialog() {
        // showProgress already shows the dialog it returns, so on first use the isShowing check
        // skips a second show; later calls reuse the existing instance.
        mDialog = mDialog ?: showProgress(this)
        if (!mDialog!!.isShowing) {
            mDialog!!.show()
        }
    }

    /**
     * 加载结束
     */
    protected fun hideLoading() {
        // Does nothing when no spinner exists or it is not showing; otherwise it stops the
        // rotation, dismisses the dialog and drops the reference.
        mDialog?.takeIf {
            it.isShowing
        }?.let {
            it.findViewById<ImageView>(R.id.dialog_progress_iv).clearAnimation()
            it.dismiss()
            mDialog = null
        }
    }

    protected fun showProgress(activity: Activity): AlertDialog {
        val alertDialog = AlertDialog.Builder(activity, R.style.BaseAlertDialog).create()

        val inflater: LayoutInflater = activity.layoutInflater
        // A transparent window background leaves only the inflated progress layout visible.
        alertDialog.window!!.setBackgroundDrawableResource(R.drawable.transparent_background)
        val view: View = inflater.inflate(R.layout.dialog_progress, null)
        alertDialog.setView(view)
        // show() creates the dialog's content, which the findViewById lookup below relies on.
        alertDialog.show()
        // The dialog cannot be cancelled by touch or back, so it closes only through hideLoading.
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setCancelable(false)

        val anim: Animation =
            AnimationUtils.loadAnimation(activity, R.anim.rotate_clockwise)
        // 使用ImageView显示动画
        val imagview: ImageView = alertDialog.findViewById(R.id.dialog_progress_iv)
        // Linear interpolation keeps the rotation at a constant speed, with no easing at the ends
        // of each turn.
        val lir = LinearInterpolator()
        anim.interpolator = lir
        imagview.startAnimation(anim)

        return alertDialog
    }
}
