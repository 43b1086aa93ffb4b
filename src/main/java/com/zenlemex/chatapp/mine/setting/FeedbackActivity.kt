/*
 * Sends user feedback. The trimmed text is required, and an empty text is refused with a toast.
 * The trimmed contact is optional and may be sent empty. The device model and Android release go
 * along with them. The submit button is off while the request runs: success shows a toast and
 * closes the screen, and failure turns the button back on so the user can retry.
 */
package com.zenlemex.chatapp.mine.setting

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.zenlemex.chatapp.mine.SettingApi
import com.llanyu.yll.R
import tv.zenlemex.core.network.response.ApiResponse
import tv.zenlemex.core.util.UiUtils

/**
 * 意见建议反馈: the text and an optional contact way go to the server with the device and system
 * version.
 */
class FeedbackActivity : BaseMFragmentActivity() {

    private lateinit var etContent: EditText
    private lateinit var etContact: EditText
    private lateinit var tvSubmit: TextView

    override fun getLayoutRes(): Int = R.layout.activity_feedback

    override fun initWidgets() {
        findViewById<TextView>(R.id.tvTitle).setText(R.string.advice)
        etContent = findViewById(R.id.etFeedbackContent)
        etContact = findViewById(R.id.etFeedbackContact)
        tvSubmit = findViewById(R.id.tvFeedbackSubmit)
    }

    override fun setEventsListeners() {
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener { finish() }
        tvSubmit.setOnClickListener { submit() }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    private fun submit() {
        val content = etContent.text.toString().trim()
        // An empty text is not sent.
        if (TextUtils.isEmpty(content)) {
            UiUtils.showToast(getString(R.string.feedback_empty))
            return
        }
        // Disabling before sending stops repeated taps from sending the same feedback twice. Only
        // onError enables it again, because success closes the screen.
        tvSubmit.isEnabled = false
        // The argument order is contact, content, device model, release. Build.MODEL and
        // Build.VERSION.RELEASE come from the platform.
        SettingApi.getInstance()
                .submitFeedback(etContact.text.toString().trim(), content, Build.MODEL, Build.VERSION.RELEASE)
                .subscribe(object : ErrorHandlingObserver<ApiResponse>() {
                    override fun onNext(t: ApiResponse) {
                        UiUtils.showToast(getString(R.string.feedback_sent))
                        finish()
                    }

                    override fun onError(e: Throwable) {
                        // super keeps the observer's shared error handling before the button comes
                        // back.
                        super.onError(e)
                        tvSubmit.isEnabled = true
                    }
                })
    }
}
