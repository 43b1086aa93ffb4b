/*
 * Edits a family announcement of at most 200 characters and sends it to FamilyRepository. The text
 * comes either from the launching intent or, when the second startAction is used, from a
 * getFamilyInfo request made in initData. A text-change stream updates the character counter and
 * the save button's color. The save click sends the trimmed text and, on success, returns the
 * server's announcement as the activity result. Every Rx subscription is bound to ON_DESTROY
 * through AutoDispose, so no callback reaches a destroyed activity.
 */
package com.zenlemex.chatapp.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.zenlemex.chatapp.d.FamilyRepository
import com.zenlemex.chatapp.model.response.FamilyCreateResponse
import com.jakewharton.rxbinding2.widget.RxTextView
import com.llanyu.yll.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.util.UiUtils

class FamilyDeclarationActivity : BaseMFragmentActivity() {

    /**
     * Caps the text at maxLength characters and stops blank or newline input from piling up; the
     * counter in setEventsListeners shows the literal 200, so both values must change together.
     */
    class LengthLimitFilter : InputFilter {

        val maxLength = 200

        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned,
                            dstart: Int, dend: Int): CharSequence? {
            // 空白或换行输入：位于开头或与相邻字符相同时丢弃
            if (source.trim() == "" || source.toString().contentEquals("\n")) {
                // Blank or newline input is dropped at the very start of the text, and also where
                // it would sit next to the same character, so spaces or newlines never double up.
                if (dstart == 0) {
                    return ""
                } else if (dstart - 1 >= 0 && source == dest[dstart - 1].toString()) {
                    return ""
                } else if (dstart < dest.length && source == dest[dstart].toString()) {
                    return ""
                }
            }
            // Room left after the replaced range is removed: with 195 characters in dest, nothing
            // selected and a 10-character paste, keep is 5.
            val keep = maxLength - (dest.length - (dend - dstart))
            return when {
                keep <= 0 -> ""
                // Returning null accepts the source unchanged, because it fits.
                keep >= end - start -> null
                else -> {
                    var tempKeep = keep + start
                    //避免第一个代理字符被截断，处理emoji表情
                    if (Character.isHighSurrogate(source[tempKeep - 1])) {
                        if (--tempKeep == start) {
                            return "";
                        }
                    }
                    source.subSequence(start, tempKeep)
                }
            }
        }
    }

    override fun getLayoutRes() = R.layout.activity_family_declaration

    override fun initWidgets() {
    }

    override fun setEventsListeners() {
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener { onBackPressed() }

        // Runs on every edit: the counter shows the current length out of 200, and the save label
        // is grey while the field is empty and dark otherwise.
        RxTextView.textChanges(findViewById<EditText>(R.id.etName))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable<CharSequence>(
                        AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe { cs ->
                    findViewById<TextView>(R.id.tvNameCount)
                            .text = UiUtils.getString(R.string.family_edit_count, cs.length, 200)
                    if (cs.isEmpty()) {
                        findViewById<TextView>(R.id.tvSave)
                                .setTextColor(UiUtils.getColorById(R.color.a_bg_color_999999))
                    } else {
                        findViewById<TextView>(R.id.tvSave)
                                .setTextColor(UiUtils.getColorById(R.color.a_bg_color_333333))
                    }
                }

        findViewById<TextView>(R.id.tvSave).setOnClickListener {
            // A field holding nothing is ignored silently, while whitespace-only input gets a
            // toast after trimming below.
            if (findViewById<EditText>(R.id.etName).text.isEmpty()) {
                return@setOnClickListener
            }

            val dec = findViewById<EditText>(R.id.etName).getText().toString().trim()
            if (TextUtils.isEmpty(dec)) {
                UiUtils.showToastRes(R.string.empty_input_family_declar)
                return@setOnClickListener
            }

            // Sends the trimmed text for the family id; the activity closes only when onNext is
            // reached, and failures go to ErrorHandlingObserver.
            FamilyRepository.getInstance().updateFamilyAnnouncement(intent.getStringExtra(FID_KEY), dec)
                    .`as`(AutoDispose.autoDisposable<FamilyCreateResponse>(
                            AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : ErrorHandlingObserver<FamilyCreateResponse>() {
                        override fun onNext(t: FamilyCreateResponse) {
                            val returnIntent = Intent()
                            // The caller reads the announcement the server returned, not the local
                            // text, under DECLARATION_RESULT.
                            returnIntent.putExtra(DECLARATION_RESULT, t.announcement)
                            setResult(Activity.RESULT_OK, returnIntent)
                            finish()
                        }
                    })
        }

        // The filter is installed after the initial text is set, so that text is not passed
        // through LengthLimitFilter.
        findViewById<EditText>(R.id.etName).setText(intent.getStringExtra(DECLARATION_KEY))
        findViewById<EditText>(R.id.etName).requestFocus()
        findViewById<EditText>(R.id.etName).filters = arrayOf(LengthLimitFilter())
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Only the launch from the two-argument startAction sets this flag; the
        // declaration-passing launch relies on the intent text instead.
        if (intent.getBooleanExtra(REQUEST_DATA_KEY, false)) {
            FamilyRepository.getInstance().getFamilyInfo(intent.getStringExtra(FID_KEY))
                    .`as`(AutoDispose.autoDisposable<FamilyCreateResponse>(
                            AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : ErrorHandlingObserver<FamilyCreateResponse>() {
                        override fun onNext(t: FamilyCreateResponse) {
                            // Moves the cursor to the end of the loaded announcement.
                            findViewById<EditText>(R.id.etName).setText(t.announcement)
                            findViewById<EditText>(R.id.etName).setSelection(t.announcement.length)
                        }

                        override fun onApiFailed(apiException: ApiException?): Boolean {
                            // API code 50209 closes the screen, and the base observer still
                            // handles the error afterwards.
                            if (apiException != null && apiException.code == 50209) {
                                finish()
                            }
                            return super.onApiFailed(apiException)
                        }
                    })
        }
    }

    companion object {

        private const val FID_KEY = "FID_KEY"
        private const val DECLARATION_KEY = "DECLARATION_KEY"
        private const val REQUEST_DATA_KEY = "REQUEST_DATA_KEY"
        const val DECLARATION_RESULT = "DECLARATION_RESULT"

        /**
         * Opens the editor prefilled with a known declaration; the result arrives in the caller's
         * onActivityResult under requestCode.
         */
        fun startAction(activity: Activity, fid: String, declaration: String, requestCode: Int) {
            val intent = Intent(activity, FamilyDeclarationActivity::class.java)
            intent.putExtra(FID_KEY, fid)
            intent.putExtra(DECLARATION_KEY, declaration)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Opens the editor without expecting a result and makes it fetch the current announcement
         * itself.
         */
        fun startAction(activity: Activity, fid: String) {
            val intent = Intent(activity, FamilyDeclarationActivity::class.java)
            intent.putExtra(FID_KEY, fid)
            intent.putExtra(REQUEST_DATA_KEY, true)
            activity.startActivity(intent)
        }
    }
}
