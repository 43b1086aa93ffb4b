/*
 * Lets the user rename a family and returns the name the server accepted to the activity that
 * launched it for a result. The caller passes the family id and current name through startAction.
 * The name field prefills from the intent, and a text-change stream keeps a character counter and
 * the save button's colour up to date. Save calls FamilyRepository.updateFamilyName. On success
 * the server's name goes back under NAME_RESULT with RESULT_OK, and the screen finishes. Both
 * subscriptions are tied to ON_DESTROY through AutoDispose, so neither callback runs after the
 * activity is destroyed.
 */
package com.zenlemex.chatapp.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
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
import io.reactivex.functions.Consumer
import tv.zenlemex.core.util.UiUtils

class FamilyNameActivity : BaseMFragmentActivity() {

    override fun getLayoutRes(): Int {
        return R.layout.activity_family_name
    }

    override fun initWidgets() {
    }

    override fun setEventsListeners() {
        this.findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener {
            this.onBackPressed()
        }
        this.findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener {
            this.onBackPressed()
        }
        // textChanges emits the current text on subscribe and again on each edit, including the
        // setText below, so the counter and colour match the prefilled name.
        RxTextView.textChanges(this.findViewById<EditText>(R.id.etName))
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(Consumer<CharSequence> {
                var count = this.findViewById<TextView>(R.id.tvNameCount)
                // The count uses the untrimmed length, and 10 is passed as the shown maximum.
                count.text = UiUtils.getString(R.string.family_edit_count, it.length, 10)
                // Fewer than 2 characters greys the save label, matching the click handler, which
                // ignores taps below that length.
                if (it.length < 2) {
                    this.findViewById<TextView>(R.id.tvSave)
                        .setTextColor(UiUtils.getColorById(R.color.a_bg_color_999999))
                } else {
                    this.findViewById<TextView>(R.id.tvSave)
                        .setTextColor(UiUtils.getColorById(R.color.a_bg_color_333333))
                }
            })

        this.findViewById<TextView>(R.id.tvSave).setOnClickListener {
            // This first check uses the raw length, and the trimmed name is checked again below.
            // For example, "  a " passes here with length 4, then trims to "a" of length 1 and
            // returns with no toast, while "   " trims to empty and shows the toast.
            if (this.findViewById<EditText>(R.id.etName).text.length < 2) return@setOnClickListener
            val name = this.findViewById<EditText>(R.id.etName).text.toString().trim()
            if (TextUtils.isEmpty(name)) {
                UiUtils.showToastRes(R.string.empty_input_family_name)
                return@setOnClickListener
            } else if (name.length < 2) {
                return@setOnClickListener
            } else {
                FamilyRepository.getInstance()
                    .updateFamilyName(
                        this.intent.getStringExtra(FID_KEY), name
                    )
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object :
                        ErrorHandlingObserver<FamilyCreateResponse>() {
                        // Only success is handled in this class, so no result is set and the
                        // screen stays open unless onNext runs.
                        override fun onNext(t: FamilyCreateResponse) {
                            val intent = Intent()
                            // The name is taken from the response, not from the field, so the
                            // caller receives what the server stored.
                            intent.putExtra(NAME_RESULT, t.name)
                            setResult(Activity.RESULT_OK, intent)
                            this@FamilyNameActivity.finish()
                        }
                    })
            }
        }
        // The text is set after the listeners are attached, so the change stream sees the
        // prefilled name.
        this.findViewById<EditText>(R.id.etName)
            .setText(this.intent.getStringExtra(NAME_KEY))
        this.findViewById<EditText>(R.id.etName)
            .requestFocus()
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    companion object {
        const val NAME_RESULT = "NAME_RESULT"
        private const val FID_KEY = "FID_KEY"
        private const val NAME_KEY = "NAME_KEY"


        /**
         * The caller gets the new name in onActivityResult under the given requestCode by reading
         * NAME_RESULT from the returned intent.
         */
        fun startAction(activity: Activity, fid: String, name: String, requestCode: Int) {
            val intent = Intent(activity, FamilyNameActivity::class.java)
            intent.putExtra(FID_KEY, fid)
            intent.putExtra(NAME_KEY, name)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
