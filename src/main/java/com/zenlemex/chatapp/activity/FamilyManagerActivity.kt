/*
 * Shows a family management screen whose rows are shown or hidden by the caller's role, then runs
 * each management action against FamilyRepository. The family model and role arrive as intent
 * extras through startActionForResult, are read in initMembers and are rendered by initWidgets.
 * Every server call is bound to the activity lifecycle with AutoDispose, and its success path sets
 * RESULT_OK so the caller can refresh. Sub-screens report back through onActivityResult by request
 * code, and a photo pick goes through crop to upload. An EventBus registration held from onCreate
 * to onDestroy lets a leader-transfer event close the screen.
 */
package com.zenlemex.chatapp.activity

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.lormedex.calridex.event.OnTransferTeamLeaderEvent
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.lovestory.AppLocalConfig
import com.gj.basemodule.select_photo.SelectPhotoUtils
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.basemodule.ui.dialog.builder.DialogBuilder
import com.gj.rong.room.TimRoomController
import com.zenlemex.chatapp.d.FamilyRepository
import com.zenlemex.chatapp.model.FamilyDetailWrapModel
import com.zenlemex.chatapp.model.response.FamilyCreateResponse
import com.zenlemex.chatapp.model.response.FamilyDetailResponse
import com.llanyu.yll.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.Filter
import com.yanzhenjie.album.api.widget.Widget
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.network.response.ApiResponse
import tv.zenlemex.core.util.UiUtils
import java.io.File

class FamilyManagerActivity : BaseMFragmentActivity() {

    /**
     * Family snapshot from the intent; replaced in getNewData after the apply list returns. Most
     * handlers dereference it with !!, so it must be present.
     */
    private var familyData: FamilyDetailWrapModel? = null

    /**
     * Role passed by the caller, or -1 when absent; initWidgets resets it to -1 after its first
     * use.
     */
    private var identity: Int? = null

    /**
     * Path of the cropped image from the crop result; uploadIcon reads it right after it is set.
     */
    private var imageUri: String? = null

    /**
     * The extra keys match those written in startActionForResult, and getIntExtra's default of -1
     * means identity is never null after this.
     */
    override fun initMembers() {
        familyData = intent.getParcelableExtra("EXTRA_FAMILY_DATA")
        identity = intent.getIntExtra("EXTRA_FAMILY_IDENTITY", -1)
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_manager_family
    }

    override fun initWidgets() {
        // Requires familyData and its pending count to be non-null, as the !! throws otherwise; a
        // count of 0 hides the badge.
        findViewById<TextView>(R.id.tvApplyNumber).visibility =
                if (familyData?.family?.pendingApplicationNum!! > 0) View.VISIBLE else View.GONE
        // Caps the badge text, for example 150 shows "99+" while 7 shows "7".
        findViewById<TextView>(R.id.tvApplyNumber).text =
                if (familyData?.family?.pendingApplicationNum!! > 99) "99+" else familyData?.family?.pendingApplicationNum.toString()
        // The switch is checked only when guestAccess is exactly "1"; any other value, null
        // included, leaves it off.
        findViewById<SwitchCompat>(R.id.switch_visitor).isChecked = familyData?.family?.guestAccess == "1"
        // Each red dot stays visible until its local read flag is set; the dress-up and visitor
        // click handlers set these flags and hide the dots.
        findViewById<View>(R.id.vRedPointZb).visibility =
                if (AppLocalConfig.getInstance().isZbRedPointRead) View.GONE else View.VISIBLE
        findViewById<View>(R.id.vRedPointVisitor).visibility =
                if (AppLocalConfig.getInstance().isVisitorRedPointRead) View.GONE else View.VISIBLE
        // -1 means no identity was passed in, so the one from the family data is used
        val finalRole = if (identity == null || identity != -1) identity else familyData?.family?.identity
        // Roles 1, 4 and 5 each set all nine rows; any other role leaves the rows as the layout
        // declares them. Role 1 gets every management row but no exit row, role 4 gets logo,
        // announcement, dress-up, visitor and kick rows plus exit, and role 5 gets exit only.
        when (finalRole) {
            1 -> {
                findViewById<RelativeLayout>(R.id.rlEditFamilyLogo).visibility = View.VISIBLE//设置族名称头像
                findViewById<RelativeLayout>(R.id.rlEditFamilyName).visibility = View.VISIBLE//修改族名称
                findViewById<RelativeLayout>(R.id.rlEditFamilyAnnouncement).visibility = View.VISIBLE//修改公告
                findViewById<RelativeLayout>(R.id.rlDressUpFamily).visibility = View.VISIBLE//族装扮
                findViewById<RelativeLayout>(R.id.rlVisitorMode).visibility = View.VISIBLE//游客模式
                findViewById<RelativeLayout>(R.id.rlKickOutAllVisitor).visibility = View.VISIBLE//踢出所有游客
                findViewById<RelativeLayout>(R.id.rlTransferPatriarch).visibility = View.VISIBLE//转让族主
                findViewById<RelativeLayout>(R.id.rlCloseFamily).visibility = View.VISIBLE//解散家族
                findViewById<RelativeLayout>(R.id.rlExistFamily).visibility = View.GONE//退出家族
            }

            4 -> {
                findViewById<RelativeLayout>(R.id.rlEditFamilyLogo).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rlEditFamilyName).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlEditFamilyAnnouncement).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rlDressUpFamily).visibility = View.VISIBLE//族装扮
                findViewById<RelativeLayout>(R.id.rlVisitorMode).visibility = View.VISIBLE//游客模式
                findViewById<RelativeLayout>(R.id.rlKickOutAllVisitor).visibility = View.VISIBLE//踢出所有游客
                findViewById<RelativeLayout>(R.id.rlTransferPatriarch).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlCloseFamily).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlExistFamily).visibility = View.VISIBLE
            }

            5 -> {
                findViewById<RelativeLayout>(R.id.rlEditFamilyLogo).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlEditFamilyName).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlEditFamilyAnnouncement).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlDressUpFamily).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlVisitorMode).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlKickOutAllVisitor).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlTransferPatriarch).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlCloseFamily).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlExistFamily).visibility = View.VISIBLE
            }
        }
        // Clearing the passed role makes later calls, such as the one after getNewData, take the
        // role from the refreshed family data instead.
        identity = -1
    }

    override fun setEventsListeners() {
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener { finish() }

        findViewById<RelativeLayout>(R.id.rlApplyNameList).setOnClickListener {
            // The click is dropped when UiUtils.isRapidCall() reports a repeated tap.
            if (UiUtils.isRapidCall()) return@setOnClickListener
            // Request code 1 makes onActivityResult reload the family data; it equals
            // REQUEST_CODE_APPLY.
            startActivityForResult(Intent(this, FamilyApplyActivity::class.java), 1)
            AppLocalConfig.getInstance().setFamilyApplyRead(true)
        }

        findViewById<RelativeLayout>(R.id.rlEditFamilyLogo).setOnClickListener {
            if (UiUtils.isRapidCall()) return@setOnClickListener
            // When the server disallows logo edits, the toast shows the server-supplied logoAlert
            // and no picker opens.
            if (!familyData!!.canEditLogo) {
                UiUtils.showToast(familyData!!.logoAlert)
                return@setOnClickListener
            }
            showGetPhotoDialog()
        }

        findViewById<RelativeLayout>(R.id.rlEditFamilyName).setOnClickListener {
            if (UiUtils.isRapidCall()) return@setOnClickListener
            // Request code 3 comes back to onActivityResult, which only passes RESULT_OK on to the
            // caller.
            FamilyNameActivity.startAction(mActivity, familyData!!.family.fid, familyData!!.family.name, 3)
        }

        findViewById<RelativeLayout>(R.id.rlEditFamilyAnnouncement).setOnClickListener {
            if (UiUtils.isRapidCall()) return@setOnClickListener
            if (!familyData!!.canEditAnn) {
                UiUtils.showToast(familyData!!.annAlert)
                return@setOnClickListener
            }
            // Request code 2 likewise only propagates RESULT_OK back through onActivityResult.
            FamilyDeclarationActivity.startAction(mActivity, familyData!!.family.fid, familyData!!.family.announcement, 2)
        }

        findViewById<RelativeLayout>(R.id.rlDressUpFamily).setOnClickListener {
            if (UiUtils.isRapidCall()) return@setOnClickListener
            // onActivityResult sets RESULT_OK for this request code whatever result the web screen
            // returns.
            UrlActivity.startAction(mActivity, WebConstants.getFullWebMDomain(WebConstants.DRESS_FAMILY), false, DEFAULT_FLAGS)
            AppLocalConfig.getInstance().setDressUpRead(true)
            findViewById<View>(R.id.vRedPointZb).visibility = View.GONE
        }

        // The click never flips the switch itself; the requested state is the opposite of the
        // current one, so checked sends "0" and unchecked sends "1". Turning visitor mode on needs
        // dialog confirmation, while turning it off is sent at once.
        findViewById<RelativeLayout>(R.id.rl_switch_visitor).setOnClickListener {
            findViewById<View>(R.id.vRedPointVisitor).visibility = View.GONE
            AppLocalConfig.getInstance().setVisitorRead(true)
            val guestAccess = if (findViewById<SwitchCompat>(R.id.switch_visitor).isChecked) "0" else "1"
            if (!findViewById<SwitchCompat>(R.id.switch_visitor).isChecked) {
                DialogBuilder(mActivity)
                        .setMessage("游客模式开启后，非家族成员可进入家族聊天室参与聊天、收发礼物/红包等家族互动。\n确认开启游客模式吗？")
                        .setGravity(Gravity.CENTER)
                        .setPositiveText("开启")
                        .setPositiveListener { editVisitorMode(guestAccess) }
                        .build()
                        .show()
            } else {
                editVisitorMode(guestAccess)
            }
        }

        findViewById<RelativeLayout>(R.id.rlKickOutAllVisitor).setOnClickListener {
            if (UiUtils.isRapidCall()) return@setOnClickListener
            // The kick request is sent only from the dialog's positive button.
            DialogBuilder(mActivity)
                    .setMessage("被踢出的游客3天内将不能以游客身份进入家族聊天室，确定要踢出所有游客吗？")
                    .setGravity(Gravity.LEFT)
                    .setPositiveText("踢出")
                    .setPositiveListener {
                        kick()
                    }
                    .build()
                    .show()
        }

        findViewById<RelativeLayout>(R.id.rlTransferPatriarch).setOnClickListener {
            // Opens the member list in "transferPatriarch" mode; a completed transfer posts
            // OnTransferTeamLeaderEvent, which onMainEvent answers by closing this screen.
            FamilyMemberActivity.actionStart(mActivity, familyData!!.family.fid, "transferPatriarch")
        }

        findViewById<RelativeLayout>(R.id.rlCloseFamily).setOnClickListener {
            if (UiUtils.isRapidCall()) return@setOnClickListener
            // The title embeds the family name so generateDialogContent can find it and color it.
            val title = UiUtils.getString(R.string.family_host_dissolve_query, familyData!!.family.name)
            DialogBuilder(mActivity)
                    .setMessage(generateDialogContent(title, familyData!!.family.name))
                    .setPositiveText(R.string.family_host_dissolve_confirm)
                    .setPositiveListener { dissolveFamily() }
                    .build()
                    .show()
        }

        findViewById<RelativeLayout>(R.id.rlExistFamily).setOnClickListener {
            if (UiUtils.isRapidCall()) return@setOnClickListener
            val title = UiUtils.getString(R.string.family_exit_query, familyData!!.family.name)
            DialogBuilder(mActivity)
                    .setDelay(1000)
                    .setRadius(32F)
                    .setMessage(generateDialogContent(title, familyData!!.family.name))
                    .setPositiveText(R.string.family_exit_confirm)
                    .setPositiveListener { exitFamily() }
                    .build()
                    .show()
        }
    }

    private fun kick() {
        // Passes null and "1" to kickMember and hands the outcome to KickObserver; AutoDispose
        // drops the subscription at ON_DESTROY.
        FamilyRepository.getInstance().kickMember(null, "1")
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(KickObserver())
    }

    private fun editVisitorMode(guestAccess: String) {
        FamilyRepository.getInstance().updateGuestAccess(familyData!!.family.fid, guestAccess)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ErrorHandlingObserver<FamilyCreateResponse>() {
                    override fun onNext(response: FamilyCreateResponse) {
                        // The switch is toggled only after the server accepts the change, so it
                        // shows the confirmed state, and the toast reads that new state.
                        findViewById<SwitchCompat>(R.id.switch_visitor).isChecked = !findViewById<SwitchCompat>(R.id.switch_visitor).isChecked
                        if (findViewById<SwitchCompat>(R.id.switch_visitor).isChecked) {
                            UiUtils.showToast("游客模式已开启")
                        } else {
                            UiUtils.showToast("游客模式已关闭")
                        }
                        setResult(RESULT_OK)
                    }
                })
    }


    private fun showGetPhotoDialog() {
        // With multipleChoice and selectCount(1), at most one image comes back, and the camera can
        // also supply it. The filter matches GIF MIME types, and afterFilterVisibility(false)
        // keeps matched items out of the grid, so GIFs cannot be picked.
        Album.image(this)
                .multipleChoice()
                .filterMimeType(Filter<String> { mimeType ->
                    mimeType.contains("gif")
                })
                .afterFilterVisibility(false)
                .selectCount(1)
                .columnCount(4)
                .camera(true)
                .widget(Widget.newDarkBuilder(this)
                        .title("相册")
                        .build())
                .onResult(object : Action<ArrayList<AlbumFile>> {
                    override fun onAction(result: ArrayList<AlbumFile>) {
                        if (result.isNotEmpty()) {
                            val path = result[0].path
                            val file = File(path)
                            // Cropping returns through onActivityResult with
                            // SelectPhotoUtils.REQUEST_CROP and an "image_path" extra, which leads
                            // to uploadIcon.
                            SelectPhotoUtils.cropPath(mActivity, file.absolutePath, true)
                        }
                    }
                })
                .start()
    }

    /**
     * Colors the first occurrence of name with the accent color and the rest of msg dark grey. For
     * example, msg "Leave Foo?" and name "Foo" give index 6 and length 3, so spans cover 0–6, 6–9
     * and 9–10. The name must occur in msg, because indexOf returns -1 otherwise and setSpan needs
     * non-negative bounds.
     */
    private fun generateDialogContent(msg: String, name: String): SpannableStringBuilder {
        val index = msg.indexOf(name)
        val length = name.length
        val ss = SpannableStringBuilder(msg)
        ss.setSpan(ForegroundColorSpan(UiUtils.getColorById(R.color.a_bg_color_333333)), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(ForegroundColorSpan(UiUtils.getColorById(R.color.color_FF7166F9)), index, index + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(ForegroundColorSpan(UiUtils.getColorById(R.color.a_bg_color_333333)), index + length, msg.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return ss
    }

    private fun dissolveFamily() {
        FamilyRepository.getInstance().deleteFamily(familyData!!.family.fid)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ErrorHandlingObserver<ApiResponse>() {
                    override fun onNext(response: ApiResponse) {
                        // After the server deletes the family, its chat conversation is removed by
                        // fid before the screen reports success and closes.
                        TimRoomController.instance.deleteConversation(familyData!!.family.fid, null)
                        setResult(RESULT_OK)
                        finish()
                    }
                })
    }

    private fun exitFamily() {
        // Leaving is sent as cancelApply with the family id; on success the local conversation is
        // removed and the family's read flag is set to false.
        FamilyRepository.getInstance().cancelApply(familyData!!.family.fid)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ErrorHandlingObserver<ApiResponse>() {
                    override fun onNext(response: ApiResponse) {
                        UiUtils.showToastRes(R.string.family_exit_success)
                        TimRoomController.instance.deleteConversation(familyData!!.family.fid, null)
                        AppLocalConfig.getInstance().setFamilyRead(familyData!!.family.fid, false)
                        setResult(RESULT_OK)
                        finish()
                    }
                })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Branches are checked in order, so the first matching request code wins. Only the apply
        // list (1) triggers a reload; codes 2, 3 and DEFAULT_FLAGS just pass RESULT_OK on. The
        // crop branch also needs non-null data to read the path.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            getNewData()
            setResult(RESULT_OK)
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            setResult(RESULT_OK)
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            setResult(RESULT_OK)
        } else if (requestCode == DEFAULT_FLAGS) {
            setResult(RESULT_OK)
        } else if (requestCode == SelectPhotoUtils.REQUEST_CROP && resultCode == RESULT_OK && data != null) {
            imageUri = data.getStringExtra("image_path")
            uploadIcon()
        }
    }

    private fun getNewData() {
        // Fetches the family again with false and 0, wraps the response as a FamilyDetailWrapModel
        // and reruns initWidgets, which now takes the role from the fresh data.
        FamilyRepository.getInstance().getFamilyMembers(familyData!!.family.fid, false, 0)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ErrorHandlingObserver<FamilyDetailResponse>() {
                    override fun onNext(response: FamilyDetailResponse) {
                        familyData = FamilyDetailWrapModel.adapterFromModel(response)
                        initWidgets()
                    }
                })
    }

    private fun uploadIcon() {
        // imageUri must be set, which the crop branch of onActivityResult ensures just before this
        // call; success only sets RESULT_OK and changes nothing on screen.
        FamilyRepository.getInstance().updateFamilyPic(familyData!!.family.fid, File(imageUri!!))
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ErrorHandlingObserver<FamilyCreateResponse>() {
                    override fun onNext(response: FamilyCreateResponse) {
                        setResult(RESULT_OK)
                    }
                })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The registration pairs with the unregister in onDestroy, so events reach onMainEvent
        // only while the activity exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * MAIN delivery runs finish() on the UI thread whichever thread posts the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: OnTransferTeamLeaderEvent) {
        finish()
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    companion object {
        const val REQUEST_CODE_APPLY = 1

        @JvmStatic
        fun startActionForResult(context: FragmentActivity, identity: Int, familyData: FamilyDetailWrapModel, requestCode: Int) {
            Intent(context, FamilyManagerActivity::class.java).run {
                putExtra("EXTRA_FAMILY_DATA", familyData)
                putExtra("EXTRA_FAMILY_IDENTITY", identity)
                context.startActivityForResult(this, requestCode)
            }
        }
    }
}
