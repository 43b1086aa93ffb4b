package com.zenlemex.chatapp.friends

import androidx.lifecycle.LifecycleOwner
import cn.lormedex.calridex.ui.dialog.CommonDialogs
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.AppConfig
import com.lormedex.calridex.event.RedEnvelopeDialogEvent
import com.llanyu.yll.R
import com.zenlemex.chatapp.friends.fragments.PickupAnimFragment
import com.zenlemex.chatapp.friends.model.PickupResult
import com.zenlemex.chatapp.model.RewardShowBean
import com.zenlemex.chatpay.common.ui.RechargeHelper
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.util.UiUtils

/**
 * The shared answer of a screen to a greeting (pickup) result: PickupHelper.dealPickResult calls it by
 * the server's code. Screens extend it and override only what they show differently.
 */
open class PickupViewImp<T>(open val context: BaseMFragmentActivity) : IPickupView<T> {

    private val rechargeHelper = RechargeHelper()

    /** A successful greeting needs nothing more here; screens mark their own rows. */
    override fun pickupSuccess(ids: Array<String>, message: List<@JvmSuppressWildcards PickupResult.MessageBean>, totalCoin: Long) {
    }

    override fun noAvatar(msg: String) {
        CommonDialogs.showEditUserInfoDialog(context, msg)
    }

    override fun showRedEnvelope(id: String) {
        val bean = RewardShowBean()
        bean.taskIds = id
        EventBus.getDefault().post(RedEnvelopeDialogEvent(bean, true))
    }

    override fun goToRechargeTask(url: String) {
        rechargeHelper.showRecharge(context)
    }

    override fun showFirstRechargeDialog(img: String) {
        rechargeHelper.showRecharge(context, img)
    }

    override fun auditAvatar() {
        CommonDialogs.showEditUserInfoDialog(context, context.getString(R.string.audit_avatar_before_operate))
    }

    override fun showRealPersonAuthDialog() {
        if (AppConfig.getInstance().isCheckMode) {
            CommonDialogs.showAuditRealPersonDialog(context)
        } else {
            CommonDialogs.showRealPersonImageDialog(context)
        }
    }

    override fun showVoiceAndRealPeopleDialog() {
        CommonDialogs.showVoiceUploadDialog(context)
    }

    override fun loadError(code: Int, message: String?) {
        UiUtils.showToast(message)
    }

    /** The greeting helper hands no presenter to this view. */
    override fun setPresenter(presenter: T) {
    }

    override fun getLifecycleOwner(): LifecycleOwner = context

    /**
     * Plays the greeting's gift animation over the whole screen; one overlay fragment per screen
     * is added on first use and plays again for later greetings.
     */
    fun showPickAnim(activity: BaseMFragmentActivity, messages: List<PickupResult.MessageBean>) {
        val manager = activity.supportFragmentManager
        var overlay = manager.findFragmentByTag(PICKUP_ANIM_TAG) as? PickupAnimFragment
        if (overlay == null) {
            overlay = PickupAnimFragment()
            manager.beginTransaction().add(android.R.id.content, overlay, PICKUP_ANIM_TAG).commitNowAllowingStateLoss()
        }
        overlay.playPickupAnimation()
    }

    private companion object {
        const val PICKUP_ANIM_TAG = "pickup_anim"
    }
}
