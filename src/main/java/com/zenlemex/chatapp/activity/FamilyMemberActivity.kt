/*
 * Shows the member list of one family inside a hosted FamilyMemberListFragment, for the family id
 * and type given through actionStart's intent extras. The screen listens on the default EventBus
 * from onCreate to onDestroy: a family-info event stores the viewer's identity and may reveal the
 * search icon, and a leader-transfer event closes the screen. The search icon opens
 * FamilyMemberSearchActivity with the same id, type and identity. A successful result for request
 * code 100 reloads the list.
 */
package com.zenlemex.chatapp.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.lormedex.calridex.event.OnMyFamilyInfoEvent
import com.lormedex.calridex.event.OnTransferTeamLeaderEvent
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.utils.FragmentUtils
import com.zenlemex.chatapp.fragments.FamilyMemberListFragment
import com.llanyu.yll.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.util.UiUtils

class FamilyMemberActivity : BaseMFragmentActivity() {
    private var fragment: FamilyMemberListFragment? = null
    /**
     * Family id from the launching intent, compared with the signed-in user's fid to decide
     * whether search is offered.
     */
    private var fid = ""
    /**
     * Stays 0 until an OnMyFamilyInfoEvent arrives, so a search opened before that event passes 0.
     */
    private var identity = 0
    private var type = ""

    override fun onCreate(bundle: Bundle?) {
        // The fields are set before super.onCreate, so any override below that the base class runs
        // during it already sees them.
        val fid = intent.getStringExtra(PARAM_FID) ?: return
        this.fid = fid
        this.type = intent.getStringExtra(PARAM_TYPE) ?: ""
        super.onCreate(bundle)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_family_member
    }

    override fun initWidgets() {
        // After recreation the fragment manager may already hold a restored fragment in
        // flContainer, and reusing it avoids adding a second list on top.
        val fragment = this.supportFragmentManager.findFragmentById(R.id.flContainer)
        this.fragment = if (fragment is FamilyMemberListFragment) fragment else null
        if (this.fragment == null) {
            this.fragment = FamilyMemberListFragment.newInstance(this.fid, this.type)
            FragmentUtils.addFragment(this.supportFragmentManager, this.fragment!!, R.id.flContainer)
        }
    }

    override fun setEventsListeners() {
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener {
            this@FamilyMemberActivity.finish()
        }
        findViewById<ImageView>(R.id.ivRightImage).setOnClickListener {
            FamilyMemberSearchActivity.actionStart(
                this@FamilyMemberActivity,
                this@FamilyMemberActivity.fid,
                this@FamilyMemberActivity.type,
                this@FamilyMemberActivity.identity
            )
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: OnMyFamilyInfoEvent) {
        this.identity = event.identity
        // The icon is only ever made visible here and never hidden, so it stays as the layout sets
        // it unless this family is the user's own.
        if (UserInfoConfig.getInstance().fid == this.fid) {
            findViewById<ImageView>(R.id.ivRightImage).visibility = View.VISIBLE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: OnTransferTeamLeaderEvent) {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result with request code 100 refreshes the list; any other result leaves it
        // as shown.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            this.fragment?.reload()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        private val PARAM_FID = "fid"
        private val PARAM_TYPE = "type"

        @JvmStatic
        fun actionStart(context: Activity, fid: String, type: String = "") {
            // Rapid repeated calls are dropped, so a double tap does not open two member screens.
            if (UiUtils.isRapidCall()) {
                return
            }
            val intent = Intent(context, FamilyMemberActivity::class.java)
            intent.putExtra(PARAM_FID, fid)
            intent.putExtra(PARAM_TYPE, type)
            context.startActivity(intent)
        }
    }
}
