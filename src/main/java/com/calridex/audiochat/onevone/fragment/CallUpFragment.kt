/*
 * Runs the outgoing-call waiting screen. It reads the callee uid and price from its arguments and
 * hands the uid to a CallUpPresenter, which places the call. A waiting tone loops until the
 * fragment is destroyed. A hang-up click, a presenter timeout and the phone listener's idle
 * callback all lead to refusePhone. Subclasses change the flag passed to the presenter by
 * overriding isVideoCall, and initUser fills the name and avatar views.
 */
package com.calridex.audiochat.onevone.fragment

import android.os.Bundle
import android.view.View
import com.lormedex.calridex.common.PhoneStateListener
import com.lormedex.calridex.common.PhoneStateObserver
import com.lormedex.calridex.common.AssetFileUtils
import com.lormedex.calridex.common.player.MediaPlayer
import com.lormedex.calridex.common.player.MediaPlayersFactory
import com.calridex.audiochat.R
import com.calridex.audiochat.onevone.fragment.ChatUserIntentKeys.priceKey
import com.calridex.audiochat.onevone.fragment.ChatUserIntentKeys.uidKey
import com.calridex.audiochat.onevone.contract.CallUpContract
import com.calridex.audiochat.onevone.models.Person
import com.calridex.audiochat.onevone.presenter.CallUpPresenter
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.image.ImageLoaderFacade
import kotlinx.android.synthetic.main.fragment_call_up.*
import tv.zenlemex.core.util.NetworkUtils
import tv.zenlemex.core.util.UiUtils

open class CallUpFragment : BaseKotlinFragment(), View.OnClickListener, CallUpContract.View {
    companion object {
        fun newInstance(uid: String, price: Long): CallUpFragment {
            val fragment = CallUpFragment()
            val bundle = Bundle()
            bundle.putString(uidKey, uid)
            bundle.putLong(priceKey, price)
            fragment.arguments = bundle
            return fragment
        }
    }

    protected lateinit var playManager: MediaPlayer
    private var uid: String? = null
    protected var price: Long? = null
    private var presenter: CallUpContract.Presenter? = null

    private lateinit var phoneStateObserver: PhoneStateObserver

    override fun getLifecycleOwner(): CallUpFragment {
        return this
    }

    /**
     * Restores uid and price only when saved state exists; getLong yields 0 for a missing key, so
     * price is never null once read here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            uid = it.getString(uidKey)
            price = it.getLong(priceKey)
        }
        super.onCreate(savedInstanceState)
    }


    override fun getLayoutRes(): Int {
        return R.layout.fragment_call_up
    }

    override fun initMembers() {
        // Both lateinit fields are used in onDestroy, which would throw if this method had not run
        // first.
        playManager = MediaPlayersFactory.create(mActivity.applicationContext)
        phoneStateObserver = PhoneStateObserver(object : PhoneStateListener{
            override fun onIdle() {
                UiUtils.showToastRes(R.string.break_by_phonecall)
                // An idle phone state ends the waiting call with reason "phone".
                refusePhone("phone")
            }

        })
        phoneStateObserver.startListening()
    }

    override fun setEventsListeners() {
        btnCallHangup.setOnClickListener(this)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Arguments from newInstance overwrite any restored values and are read before
        // super.onViewCreated continues.
        arguments?.let {
            uid = it.getString(uidKey)
            price = it.getLong(priceKey)
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initWidgets() {}

    override fun initData(bundle: Bundle?) {
        presenter = CallUpPresenter(this, isVideoCall())
        // callPhone exists only on CallUpPresenter, hence the cast; with no uid, no call is placed
        // but the tone still plays.
        uid?.let { (presenter as CallUpPresenter).callPhone(it) }

        MediaPlayer.setAudioMode(0)
        // Loops the tone until playManager is released in onDestroy.
        playManager.setRepeatPlay(true)
        val f = AssetFileUtils.getAssetFile(
            R.raw.call_wating, "call_wating.mp3"
        )
        playManager.play(f)
    }

    open fun isVideoCall(): Boolean{
        return false
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.btnCallHangup) {
            refusePhone()
        }
    }

    override fun callTimeout() {
        // Posting through handler runs the toast and refusal on that handler's thread, not the
        // caller's.
        handler.post {
            UiUtils.showToastRes(R.string.callup_timeout)
            refusePhone(reason = "timeout")
        }
    }

    /**
     * Reason is null for the hang-up button, "timeout" or "phone" otherwise; the activity is
     * closed here only when there is no network.
     */
    open fun refusePhone(reason: String? = null) {
        uid?.let {
            presenter?.refusePhone(it, reason)
        }
        if (!NetworkUtils.isNetworkConnected(UiUtils.getContext())) {
            activity?.finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        playManager.release()
        phoneStateObserver.stopListening()
    }

    /**
     * Shows the presenter's message, then closes the host activity.
     */
    override fun callErr(msg: String) {
        UiUtils.showToast(msg)
        activity?.finish()
    }

    open fun initUser(person: Person) {
        // Skips loading when the view is not available.
        tvName ?: return
        ImageLoaderFacade.getInstance().load(mActivity.applicationContext, civHead, person.headPic)
        tvName.text = person.nickname
    }
}
