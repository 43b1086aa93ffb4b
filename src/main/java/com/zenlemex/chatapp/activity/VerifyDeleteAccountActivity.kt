/*
 * Lets the user delete their account after checking a phone number and an SMS verification code.
 * Tapping tvGetCode checks the phone field and then requests an SMS through
 * UserRepository.sendLockSms. Tapping btnDelete checks both fields and then only shows a
 * ConfirmDeleteAccountDialog. The deletion request is sent only when a DeleteAccountEvent arrives
 * on the EventBus, which is handled by onMainEvent. The EventBus registration made in
 * setEventsListeners is released in onDestroy, and both network calls are disposed at ON_DESTROY.
 */
package com.zenlemex.chatapp.activity

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Lifecycle
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.lovestory.AppLocalConfig
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.basemodule.websocket.service.GPushManager
import com.zenlemex.chatapp.d.UserRepository
import com.zenlemex.chatapp.widgets.ConfirmDeleteAccountDialog
import com.zenlemex.chatapp.widgets.DeleteAccountEvent
import com.zenlemex.login.LoginHelper
import com.llanyu.yll.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.synthetic.main.activity_verify_delect_account.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.network.response.ApiResponse
import tv.zenlemex.core.util.UiUtils

class VerifyDeleteAccountActivity : BaseMFragmentActivity() {
    /**
     * Replaced by a new dialog each time confirmDelete runs; nothing else in this class reads it.
     */
    lateinit var confirmDeleteAccountDialog: ConfirmDeleteAccountDialog

    override fun getLayoutRes(): Int {
        return R.layout.activity_verify_delect_account
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun setEventsListeners() {
        // Without this registration onMainEvent never receives DeleteAccountEvent, so confirming
        // in the dialog would do nothing; onDestroy undoes it.
        EventBus.getDefault().register(this)
        tvGetCode.setOnClickListener {
            getCode()
        }
        btnDelete.setOnClickListener {
            deleteAccount()
        }
        etPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Shows the clear icon only while the field has text: typing one character gives
            // length 1 and makes it visible, and clearing the field gives 0 and hides it.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.length!! > 0) {
                    ivDeletePhone.visibility = View.VISIBLE
                } else {
                    ivDeletePhone.visibility = View.GONE
                }
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun initWidgets() {
        tvTitle.setText(R.string.delete_account)
        rlBack.setOnClickListener {
            finish()
        }
        ivDeletePhone.setOnClickListener {
            etPhone.text?.clear()
        }
    }

    @SuppressLint("CheckResult")
    fun getCode() {
        // Checks run in this order: an empty field shows one message, then anything shorter than
        // 11 characters is rejected, so a 7-character entry fails here. Entries longer than 11
        // characters pass this check.
        if (TextUtils.isEmpty(etPhone.text)) {
            UiUtils.showToastRes(R.string.input_mobile_11)
            etPhone.requestFocus()
            return
        } else if (etPhone.text!!.length < 11) {
            UiUtils.showToastRes(R.string.invalid_mobile)
            etPhone.requestFocus()
            return
        } else {
            // Binding to ON_DESTROY drops a response that arrives after the activity is destroyed,
            // so tvGetCode is not touched on a dead view.
            UserRepository.getInstance()
                .sendLockSms(etPhone.text.toString())
                .`as`(
                    AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(
                            this,
                            Lifecycle.Event.ON_DESTROY
                        )
                    )
                )
                .subscribe(
                    object : ErrorHandlingObserver<ApiResponse>() {
                        override fun onNext(apiResponse: ApiResponse) {
                            // Runs only on a successful response, so failures are left to
                            // ErrorHandlingObserver and tvGetCode is not started.
                            tvGetCode.start()
                        }
                    }
                )
        }
    }

    fun confirmDelete() {
        confirmDeleteAccountDialog = ConfirmDeleteAccountDialog()
        confirmDeleteAccountDialog.show(supportFragmentManager, "")
    }

    fun deleteAccount() {
        // The order differs from getCode: the empty phone field is checked first, then the empty
        // code, then the length. Only the empty-code case moves focus.
        if (TextUtils.isEmpty(etPhone.text)) {
            UiUtils.showToastRes(R.string.input_mobile_11)
            return
        }
        if (TextUtils.isEmpty(etVerifyCode.text)) {
            UiUtils.showToastRes(R.string.please_input_verify_code)
            etVerifyCode.requestFocus()
            return
        }
        if (etPhone.text!!.length < 11) {
            UiUtils.showToastRes(R.string.invalid_mobile)
            return
        }
        // Nothing is deleted at this point. The request waits for the DeleteAccountEvent handled
        // by onMainEvent.
        confirmDelete()
    }

    // Posted once the user confirms in the dialog
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(deleteAccountEvent: DeleteAccountEvent) {
        // Only the verification code is sent, read from the field when the event arrives, so edits
        // made while the dialog is open are included. The phone number is not passed.
        UserRepository.getInstance()
            .deleteAccount(etVerifyCode.text.toString())
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        this,
                        Lifecycle.Event.ON_DESTROY
                    )
                )
            )
            .subscribe(
                object : ErrorHandlingObserver<ApiResponse>() {
                    override fun onNext(apiResponse: ApiResponse) {
                        // Login state is cleared and the push connection closed before the login
                        // screen starts and this activity finishes.
                        AppLocalConfig.getInstance().loginState = false
                        GPushManager.getInstance().disconnect()
                        LoginHelper.startLogin(this@VerifyDeleteAccountActivity, true, false)
                        UiUtils.showToast(apiResponse!!.message)
                        finish()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // After the base handler runs, the exception message is also shown to the
                        // user.
                        UiUtils.showToast(e.message)
                    }
                }
            )
    }

    companion object {
        @JvmStatic
        fun actionStart(context: Context) {
            val intent = Intent(context, VerifyDeleteAccountActivity::class.java)
            // An Application context has no task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK. Activity contexts launch normally.
            if (context is Application) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }
}
