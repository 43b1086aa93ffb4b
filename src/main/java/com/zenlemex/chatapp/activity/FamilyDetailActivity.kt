/*
 * Shows one family, chosen by the fid extra, and sets its buttons by membership: join for a user
 * outside the family, invite and manage for a member. loadFamily fetches the family, keeps it in
 * family for the join button and fills the views. This fetch and the members fetch are disposed at
 * ON_DESTROY. Manage first fetches the member data and then opens the management screen for a
 * result. An OK result reloads the family, and the API error 50209 closes the page.
 */
package com.zenlemex.chatapp.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.gj.basemodule.network.ResponseCode
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.llanyu.yll.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import androidx.lifecycle.Lifecycle
import com.zenlemex.chatapp.d.FamilyRepository
import com.zenlemex.chatapp.model.FamilyDetailWrapModel
import com.zenlemex.chatapp.model.response.FamilyCreateResponse
import com.zenlemex.chatapp.model.response.FamilyDetailResponse
import tv.zenlemex.core.network.exception.ApiException

/**
 * A family's page: its name, announcement and members; a user outside the family can apply to
 * join, a member opens the member list, invites users and opens the family's management.
 */
@Route(path = "/chat/FamilyDetailActivity")
class FamilyDetailActivity : FamilyBaseActivity() {
    private var fid = ""
    private var family: FamilyCreateResponse? = null

    override fun onCreate(bundle: Bundle?) {
        // fid is read before super.onCreate, so it is set before anything the base class runs
        // during creation. A missing extra leaves an empty fid, which is still passed to the
        // repository.
        fid = intent.getStringExtra(EXTRA_FID) ?: ""
        super.onCreate(bundle)
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_family_detail
    }

    override fun initWidgets() {
    }

    override fun setEventsListeners() {
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvMembers).setOnClickListener {
            FamilyMemberActivity.actionStart(this, fid)
        }
        findViewById<TextView>(R.id.tvJoin).setOnClickListener {
            // family is null until the first load succeeds, so a tap on join before that does
            // nothing.
            family?.let { clickJoinButton(it) }
        }
        findViewById<TextView>(R.id.tvInvite).setOnClickListener { FamilyInviteActivity.startAction(this) }
        findViewById<TextView>(R.id.tvManage).setOnClickListener { openManager() }
    }

    override fun initData(savedInstanceState: Bundle?) {
        loadFamily()
    }

    private fun loadFamily() {
        FamilyRepository.getInstance().getFamilyInfo(fid)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ErrorHandlingObserver<FamilyCreateResponse>() {
                override fun onNext(t: FamilyCreateResponse) {
                    family = t
                    findViewById<TextView>(R.id.tvFamilyName).text = t.name
                    findViewById<TextView>(R.id.tvAnnouncement).text = t.announcement
                    // pNum is shown as plain text, so 12 appears as "12".
                    findViewById<TextView>(R.id.tvMembers).text = "${t.pNum}"
                    // These three visibilities come from the same inFamily flag, so join is never
                    // shown together with invite or manage.
                    findViewById<TextView>(R.id.tvJoin).visibility = if (t.inFamily) View.GONE else View.VISIBLE
                    findViewById<TextView>(R.id.tvInvite).visibility = if (t.inFamily) View.VISIBLE else View.GONE
                    findViewById<TextView>(R.id.tvManage).visibility = if (t.inFamily) View.VISIBLE else View.GONE
                }

                // 50209: the family is gone (dissolved); the page leaves, as the family's other screens do.
                override fun onApiFailed(e: ApiException?): Boolean {
                    // The page finishes, but the error still goes to the base handling, and its
                    // return value is passed on.
                    if (e != null && e.code == ResponseCode.CODE_50209) finish()
                    return super.onApiFailed(e)
                }
            })
    }

    /** The management screen takes the family with the user's role in it. */
    private fun openManager() {
        // The members call is made with false and 0. Its response gives both the user's role
        // (identity) and the data adapted into the model the management screen takes.
        FamilyRepository.getInstance().getFamilyMembers(fid, false, 0)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ErrorHandlingObserver<FamilyDetailResponse>() {
                override fun onNext(t: FamilyDetailResponse) {
                    // The management screen answers under REQUEST_MANAGE, but onActivityResult
                    // does not check that code.
                    FamilyManagerActivity.startActionForResult(this@FamilyDetailActivity, t.identity,
                        FamilyDetailWrapModel.adapterFromModel(t), REQUEST_MANAGE)
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any OK result reloads the page, whatever the requestCode. An OK from another screen
        // started from here with a result also refreshes it.
        if (resultCode == Activity.RESULT_OK) {
            loadFamily()
        }
    }

    companion object {
        private const val EXTRA_FID = "FID_KEY"
        private const val REQUEST_MANAGE = 1

        private fun intent(context: Context, fid: String?): Intent {
            // A null fid is stored as a null extra, and onCreate turns it into an empty string.
            return Intent(context, FamilyDetailActivity::class.java).putExtra(EXTRA_FID, fid)
        }

        @JvmStatic
        fun start(context: Context, fid: String?) {
            context.startActivity(intent(context, fid))
        }

        @JvmStatic
        fun start(activity: Activity, fid: String?, requestCode: Int) {
            activity.startActivityForResult(intent(activity, fid), requestCode)
        }

        @JvmStatic
        fun startAction(context: Context, fid: String?) {
            // startAction and startActionForResult only forward to start, so all entry points
            // build the same intent.
            start(context, fid)
        }

        @JvmStatic
        fun startActionForResult(activity: Activity, fid: String?, requestCode: Int) {
            start(activity, fid, requestCode)
        }
    }
}
