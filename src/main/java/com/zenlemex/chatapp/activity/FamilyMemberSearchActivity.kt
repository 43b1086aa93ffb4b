/*
 * Searches the members of one family by keyword, pages the results through
 * FamilyMemberSearchViewModel and shows them with FamilySearchItemBinder. actionStart stores the
 * family id, search type and caller identity in the companion object before it launches the
 * screen, so initData, registerAdapter and obtainItem read them from there. Tapping a result does
 * one of two things. When type is "transferPatriarch" it opens a patriarch-transfer confirmation.
 * Otherwise it opens an action sheet of role changes plus a kick option, chosen by the caller's
 * identity and the target's identity. Confirmed choices go to the view model. An
 * OnTransferTeamLeaderEvent closes the screen.
 */
package com.zenlemex.chatapp.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lormedex.calridex.event.OnTransferTeamLeaderEvent
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.ActionSheetDialog
import com.gj.basemodule.ui.dialog.CommonDialog
import com.gj.rong.activity.ChatSearchActivity
import com.zenlemex.chatapp.family.FamilyMemberSearchViewModel
import com.zenlemex.chatapp.model.response.SearchMemberResponse
import com.zenlemex.chatapp.widgets.item.FamilySearchItemBinder
import com.llanyu.yll.R
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.util.UiUtils as UIUtils

/**
 * 搜索家族成员界面
 */
class FamilyMemberSearchActivity : ChatSearchActivity() {

    /**
     * Built lazily with NewInstanceFactory, so it is created on first access. The
     * ViewModelProvider scopes it to this activity.
     */
    private val viewModel: FamilyMemberSearchViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(FamilyMemberSearchViewModel::class.java)
    }

    override var isAutoSearch: Boolean = false
    /**
     * Zero-based page index. obtainItem resets it to 0 and loadMoreData pre-increments it, so the
     * first load-more requests page 1.
     */
    var page: Int = 0
    /**
     * Keyword of the latest search, reused by loadMoreData so that later pages query the same
     * text.
     */
    var sInput: String = ""

    /**
     * Kept as a field so identity and searchKey can be pushed into the binder after it is built.
     * It stays null until registerAdapter runs.
     */
    var familySearchItemBinder: FamilySearchItemBinder? = null

    /**
     * These values live in static fields, not in the Intent, so a second actionStart overwrites
     * them for any instance already open. If the activity starts without actionStart, reading the
     * lateinit fields throws UninitializedPropertyAccessException.
     */
    companion object {

        /**
         * 家族ID
         */
        private lateinit var fid: String

        /**
         * 搜索类型
         */
        private lateinit var type: String

        /**
         * 发起者身份
         */
        private var identity = 0

        @JvmStatic
        fun actionStart(context: Activity, fid: String, type: String, identity: Int) {
            // A rapid repeat call returns before any stored field changes, so the previous launch
            // parameters remain.
            if (UIUtils.isRapidCall()) return
            this.fid = fid
            this.type = type
            this.identity = identity
            // Request code 100. The launcher receives RESULT_OK only when onBackPressed finds
            // viewModel.isOperate true.
            context.startActivityForResult(Intent(context, FamilyMemberSearchActivity::class.java), 100)
        }
    }

    override fun etHint(): Int {
        return R.string.chat_search_input_hint_family
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Each emission of search results goes to the base showResults along with the
        // family-specific empty message.
        viewModel.data.observe(this, Observer {
            showResults(it, R.string.chat_search_empty_msg_family)
        })
        // The identity from the view model overwrites both the static value and the binder's copy.
        // Action sheets opened later use the new value.
        viewModel.identity.observe(this, Observer {
            identity = it
            familySearchItemBinder?.identity = it
        })
    }

    override fun registerAdapter(adapter: MultiTypeAdapter) {
        // The binder takes the current type and identity. The lambda runs with the tapped member's
        // data.
        familySearchItemBinder = FamilySearchItemBinder(type, identity) { data ->
            if ("transferPatriarch" == type) {
                // In transfer mode, tapping your own entry (uid equal to the logged-in id) does
                // nothing.
                if (data.uid != UserInfoConfig.getInstance().id) {
                    val nickName = data.nickname
                    val msg = UIUtils.getString(R.string.family_host_transfer_patriarch, nickName)
                    val content: SpannableStringBuilder = generateDialogContent(msg, nickName)
                    CommonDialog.Builder(mActivity)
                        .setMessage(content)
                        .setCancelable(false)
                        .setPositiveText(R.string.dialog_sure)
                        .setPositiveListener(View.OnClickListener {
                            viewModel.transferPatriarch(data)
                        }).create().show()
                }
            } else {
                showKickDialog(data)
            }
        }
        // The binder is non-null here because it was assigned just above.
        adapter.register(SearchMemberResponse::class.java, familySearchItemBinder!!)
    }

    /**
     * With caller identity 1 and a target identity of 3, 4 or 5, two role items are added. With
     * caller identity 4 and a target of 3 or 5, one role item is added. The kick item is always
     * added last. Example: caller 1 and target 3 give "set deputy" with type 1 and role 4, then
     * "set elder" with type 1 and role 5. Target 4 gives type 2 and role 4, then type 1 and role
     * 5.
     */
    private fun showKickDialog(response: SearchMemberResponse) {
        val actionSheetDialog = ActionSheetDialog(mActivity).builder().setCancelable(true).setCanceledOnTouchOutside(true)
        if (identity == 1) {
            val hostTitleResId: Int = when (response.identity) {
                3 -> {
                    R.string.family_set_deputy
                }
                4 -> {
                    R.string.family_cancel_deputy
                }
                5 -> {
                    R.string.family_cancel_elder
                }
                else -> 0
            }
            val hostEditType : Int = when (response.identity) {
                3 -> {
                    1
                }
                4 -> {
                    2
                }
                5 -> {
                    2
                }
                else -> 0
            }
            // Only target 3 maps to 4. Targets 4 and 5 keep their own identity, so a cancel action
            // sends the role being removed.
            val hostRoleInx = when (response.identity) {
                3 -> {
                    4
                }
                else -> response.identity
            }
            val appointResId = when (response.identity) {
                3 -> {
                    R.string.family_set_deputy_msg
                }
                4 -> {
                    R.string.family_cancel_deputy_msg
                }
                5 -> {
                    R.string.family_cancel_elder_msg
                }
                else -> 0
            }
            val appointDescResId = when (response.identity) {
                3 -> {
                    R.string.family_deputy_desc
                }
                4 -> {
                    R.string.family_deputy_desc
                }
                5 -> {
                    R.string.family_elder_desc
                }
                else -> 0
            }
            // A zero title means the target identity is outside 3–5, so no role item is shown for
            // it.
            if (hostTitleResId != 0) {
                actionSheetDialog.addSheetItem(UIUtils.getString(hostTitleResId), ActionSheetDialog.SheetItemColor.BLACK,
                        generateSheetClickListener(appointResId, appointDescResId, R.string.person_sure, response,
                                hostEditType, hostRoleInx))
            }
            val appointResId1 = when (response.identity) {
                3 -> {
                    R.string.family_set_elder
                }
                4 -> {
                    R.string.family_set_elder
                }
                5 -> {
                    R.string.family_set_deputy
                }
                else -> {
                    0
                }
            }
            // This value is passed as the listener's type and appointEdite as its role. The
            // argument order differs from the first item, where the edit type comes first.
            val appointRoleInx = when (response.identity) {
                3 -> {
                    1
                }
                4 -> {
                    1
                }
                5 -> {
                    1
                }
                else -> 0
            }
            val appointEdite = when (response.identity) {
                3 -> {
                    5
                }
                4 -> {
                    5
                }
                5 -> {
                    4
                }
                else -> 0
            }
            val appointResId1msg = when (response.identity) {
                3 -> {
                    R.string.family_set_elder_msg
                }
                4 -> {
                    R.string.family_set_elder_msg
                }
                5 -> {
                    R.string.family_set_deputy_msg
                }
                else -> {
                    0
                }
            }
            val appointDescResId1 = when (response.identity) {
                3 -> {
                    R.string.family_elder_desc
                }
                4 -> {
                    R.string.family_elder_desc
                }
                5 -> {
                    R.string.family_deputy_desc
                }
                else -> {
                    0
                }
            }
            if (appointResId1 != 0) {
                actionSheetDialog.addSheetItem(UIUtils.getString(appointResId1), ActionSheetDialog.SheetItemColor.BLACK,
                        generateSheetClickListener(appointResId1msg, appointDescResId1, R.string.person_sure, response,
                                appointRoleInx, appointEdite))
            }
        }
        // 如果我是副族长
        if (identity == 4) {
            // Caller 4, target 3 gives "set elder" with type 1 and role 5. Target 5 gives "cancel
            // elder" with type 2 and role 5, from the else branch of appointEde. Any other target
            // gets only the kick item.
            val hostTitleResId = when (response.identity) {
                3 -> {
                    R.string.family_set_elder
                }
                5 -> {
                    R.string.family_cancel_elder
                }
                else -> {
                    0
                }
            }
            val appointRoleInx = when (response.identity) {
                3 -> {
                    1
                }
                5 -> {
                    2
                }
                else -> 0
            }
            val appointEde =  when (response.identity) {
                3 -> {
                    5
                }
                else -> response.identity
            }
            val appointResId = when (response.identity) {
                3 -> {
                    R.string.family_set_elder_msg
                }
                5 -> {
                    R.string.family_cancel_elder_msg
                }
                else -> 0
            }
            val appointDescResId = when (response.identity) {
                3 -> {
                    R.string.family_elder_desc
                }
                5 -> {
                    R.string.family_elder_desc
                }
                else -> {
                    0
                }
            }
            if (hostTitleResId != 0) {
                actionSheetDialog.addSheetItem(UIUtils.getString(hostTitleResId), ActionSheetDialog.SheetItemColor.BLACK,
                        generateSheetClickListener(appointResId, appointDescResId, R.string.person_sure, response,
                                appointRoleInx, appointEde))
            }

        }
        // Every caller identity gets this item. Its contentResId is 0, which sends the click to
        // the kick branch of generateSheetClickListener.
        actionSheetDialog.addSheetItem(UIUtils.getString(R.string.family_tick_member), ActionSheetDialog.SheetItemColor.BLACK,
                generateSheetClickListener(R.string.family_tick_member_query, 0, R.string.family_tick_member_confirm, response,
                        0, 0))
        actionSheetDialog.show()
    }

    /**
     * contentResId selects the dialog. A non-zero value opens a role-change dialog with a styled
     * title and a description, and confirming calls updateRole. Zero opens a kick confirmation
     * that calls kick. The parameter type shadows the companion's type inside this method.
     */
    private fun generateSheetClickListener(msgResId: Int, contentResId: Int = 0, posResId: Int, model: SearchMemberResponse, type: Int, role: Int): ActionSheetDialog.OnSheetItemClickListener  {
        return ActionSheetDialog.OnSheetItemClickListener { _ ->
            if (contentResId != 0) {
                val msg = UIUtils.getString(msgResId, model.nickname)
                CommonDialog.Builder(mActivity)
                    .setTitle(generateDialogContent(msg, model.nickname))
                    .setTitleGravity(Gravity.CENTER)
                    .setMessageRes(contentResId)
                    .setMessageGravity(Gravity.LEFT)
                    .setPositiveText(posResId)
                    .setPositiveListener(View.OnClickListener {
                        // Type 0 together with role 0 signals no role change, so the dialog closes
                        // without calling the view model.
                        if (type == 0 && role == 0) {
                            return@OnClickListener
                        }
                        viewModel.updateRole(model, type, role)
                    }).create().show()
            } else {
                val msg = UIUtils.getString(msgResId, model.nickname)
                CommonDialog.Builder(mActivity)
                    .setMessage(generateDialogContent(msg, model.nickname))
                    .setMessageGravity(Gravity.CENTER)
                    .setPositiveText(posResId)
                    .setPositiveListener(View.OnClickListener {
                        // Only the uid is sent. The second argument is null.
                        viewModel.kick(model.uid, null)
                    }).create().show()
            }
        }
    }

    /**
     * Colours the first occurrence of name with the highlight colour and the text on both sides
     * with the 333333 colour. Example: for msg "Remove Ann?" and name "Ann", startIndex is 7 and
     * endIndex is 10, giving spans [0,7), [7,10) and [10,11).
     */
    private fun generateDialogContent(msg: String, name: String): SpannableStringBuilder {
        val startIndex = msg.indexOf(name)
        val endIndex = startIndex + name.length
        val span = SpannableStringBuilder(msg)
        span.setSpan(ForegroundColorSpan(UIUtils.getColorById(R.color.a_bg_color_333333)), 0, startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(ForegroundColorSpan(UIUtils.getColorById(R.color.color_FF7166F9)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(ForegroundColorSpan(UIUtils.getColorById(R.color.a_bg_color_333333)), endIndex, msg.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }

    /**
     * A new search resets paging to page 0 and records the keyword for loadMoreData. It also
     * passes the keyword to the binder through searchKey.
     */
    override fun obtainItem(input: String) {
        sInput = input
        familySearchItemBinder?.searchKey = input
        page = 0
        viewModel.searchMember(fid, input, page)
    }

    override fun loadMoreData() {
        // The pre-increment advances page before the request, so page always holds the last page
        // requested.
        viewModel.searchMember(fid, sInput, ++page)
    }

    /**
     * Returning true unconditionally means the base screen always offers load-more, whatever the
     * result count.
     */
    override fun isNeedLoadMore(): Boolean {
        return true
    }

    override fun onBackPressed() {
        // RESULT_OK is set only when the view model's isOperate is true. Otherwise the launcher
        // gets the default result.
        if (viewModel.isOperate) {
            setResult(Activity.RESULT_OK)
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here is paired with unregister in onDestroy. Without that pairing, EventBus
        // would keep delivering to, and holding, a destroyed activity.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * MAIN thread mode makes finish run on the UI thread whichever thread posts the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: OnTransferTeamLeaderEvent) {
        finish()
    }
}
