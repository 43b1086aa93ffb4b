/*
 * Runs the gift panel shown during a call. It gets a per-recipient view model from the activity
 * and feeds its gift list and balance LiveData into the inherited panel. It turns the view model's
 * audit and recharge signals into dialogs or into calls on a registered listener. Gift picks from
 * the panel's callback either raise a confirmation tip or go to the view model to be sent. The
 * host drives the panel through open, hide and isOpen, and gets recharge and visibility events
 * through the listener it sets.
 */
package com.gj.rong.gift

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.lormedex.calridex.ui.dialog.CommonDialogs
import com.lormedex.calridex.live.model.LiveGift
import com.calridex.audiochat.onevone.viewmodel.VideoCallViewModel
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.listener.ICallGiftPanelInterface
import com.gj.basemodule.listener.OnCallGiftPanelListener
import com.gj.basemodule.lovestory.AppLocalConfig
import com.gj.rong.R
import com.gj.rong.viewmodel.CallGiftPanelViewModel
import com.gj.rong.viewmodel.CallGiftPanelViewModelFactory

class CallGiftBottomSheetFragment : GiftBottomSheetFragment(), ICallGiftPanelInterface {

    private lateinit var viewModel: CallGiftPanelViewModel
    private var listener: OnCallGiftPanelListener? = null

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        val videoCallViewModel: VideoCallViewModel = ViewModelProvider(requireActivity()).get(VideoCallViewModel::class.java)
        // Each voice-up event from the activity's call view model reloads the balance.
        videoCallViewModel.getVoiceUp().observe(this, Observer {
            viewModel.loadBalance();
        })
        val uid = arguments?.getString(EXTRA_UID) ?: ""
        // The view model is scoped to the activity, so fragments there share one instance; the
        // factory and its uid are used only when no instance exists yet.
        viewModel = ViewModelProvider(requireActivity(), CallGiftPanelViewModelFactory(uid)).get(CallGiftPanelViewModel::class.java)
        viewModel.loadGiftList()
        viewModel.giftList.observe(this, Observer {
            setRoomGifts(it)
            setGiftData()
        })
        viewModel.balance.observe(this, Observer {
            showBalance(it)
        })
        // A recharge need only asks the listener to show itself; nothing else is passed, and with
        // no listener set the event is dropped.
        viewModel.needRecharge.observe(this, Observer {
            listener?.setPanelVisible(true)
        })
        viewModel.auditAvatar.observe(this, Observer {
            showAuditAvatar()
        })
        viewModel.auditVoiceOrRealPeople.observe(this, Observer {
            showAuditAvatar()
        })
        viewModel.showRealPersonAuth.observe(this, Observer {
            showVoiceAndRealPeopleDialog()
        })
        viewModel.noAvatar.observe(this, Observer {
            // Check mode picks the audit dialog; otherwise the real-person image dialog is shown.
            if (AppConfig.getInstance().isCheckMode) {
                CommonDialogs.showAuditRealPersonDialog(mActivity)
            } else {
                CommonDialogs.showRealPersonImageDialog(mActivity)
            }
        })
        setListener(object : GiftCallback() {
            override fun onGiftSelected(gift: LiveGift?, countDesc: String?) {
                // A missing gift or count ends the pick without sending.
                if (gift == null || countDesc == null) {
                    return;
                } else if (viewModel.needShowSendGiftAlert && AppLocalConfig.getInstance().isNeedShowGiftAlert) {
                    // Ask for confirmation instead of sending right away
                    setExcessTipsVisible(true)
                } else {
                    viewModel.sendGift(gift, countDesc)
                }
            }

            override fun onShow() {
                listener?.setPanelVisible(false)
            }

            override fun onHide() {
                listener?.onPanelHidden()
            }
        })
    }

    override fun open() {
        showPanel()
        startTipsMarquee()
    }

    override fun hide() {
        hidePanel()
    }

    private fun showNoAvatar(msg: String?) {
        if (TextUtils.isEmpty(msg)) {
            return
        }
        CommonDialogs.showEditUserInfoDialog(mActivity, msg)
    }

    private fun showAuditAvatar() {
        CommonDialogs.showEditUserInfoDialog(mActivity, this@CallGiftBottomSheetFragment.getString(R.string.audit_avatar_before_operate))
    }

    private fun showVoiceAndRealPeopleDialog() {
        CommonDialogs.showVoiceUploadDialog(mActivity)
    }

    override fun isOpen(): Boolean {
        return isPanelShowing
    }

    /**
     * Keeps a single listener; each call replaces the previous one.
     */
    override fun setOnRechargeListener(listener: OnCallGiftPanelListener) {
        this.listener = listener
    }

    companion object {

        private val EXTRA_UID = "extra_uid"

        @JvmStatic
        fun newInstance(toUid: String?): CallGiftBottomSheetFragment {
            val fragment = CallGiftBottomSheetFragment()
            val args = Bundle()
            args.putString(EXTRA_UID, toUid)
            fragment.arguments = args
            return fragment
        }
    }
}
