/*
 * A bottom dialog that lists a live room's audience and its online count. newInstance puts the
 * room id and the audio flag into the arguments. onCreate reads them and builds the adapter, which
 * passes row clicks to a listener held weakly. onStart sizes the window and registers the loading
 * pager's start-load callback. That callback runs initData, which calls one of two API methods
 * depending on the flag, fills the count text and the list, and sets the pager state.
 */
package com.zenlemex.chatapp.live.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.lormedex.calridex.common.RxSchedulers
import com.gj.basemodule.danmu.IClickUserName
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.basemodule.utils.Utils
import com.zenlemex.chatapp.live.adapter.LiveAudienceViewBinder
import com.zenlemex.chatapp.live.api.LiveRoomApi
import com.zenlemex.chatapp.live.model.GetLiveAudiences
import com.zenlemex.chatapp.live.model.LiveAudience
import com.llanyu.yll.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.synthetic.main.dialog_live_audience_online.*
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.UiUtils
import java.lang.ref.WeakReference

/**
 * 直播观众列表
 */
@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class LiveAudienceDialog : DialogFragment() {

    /**
     * Set only in onCreate from the arguments, so the dialog must be created through newInstance;
     * without arguments rid stays uninitialised and initData throws when it reads it.
     */
    private lateinit var rid: String
    private lateinit var adapter: MultiTypeAdapter
    private var isAudioLive = false
    /**
     * Null until setIClickUserName is called; while it is null or its listener has been collected,
     * row clicks do nothing.
     */
    private var mIClickUserNameWeakRef: WeakReference<IClickUserName>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_live_audience_online, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView.layoutManager = LinearLayoutManager(context)
        // onCreate runs before onViewCreated, so the lateinit adapter is already built here.
        recyclerView.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NO_TITLE, R.style.BottomDialogTheme)
        arguments?.let {
            rid = it.getString("extra_rid")!!
            isAudioLive = it.getBoolean("extra_is_audio_live")
        }
        adapter = MultiTypeAdapter()
        // Each row click sends that audience's uid, nickname, headPic and level to the listener's
        // onShare.
        adapter.register(LiveAudience::class.java, LiveAudienceViewBinder {
            mIClickUserNameWeakRef?.get()?.onShare(it.uid, it.nickname, it.headPic, it.level)
        })
    }

    override fun onStart() {
        super.onStart()
        initDialogUI()

        // Data is fetched only when the pager fires this callback; onStart registers it again each
        // time the dialog starts.
        loadingPager.setOnStartLoadDataListener {
            initData()
        }
    }

    private fun initData() {
        // The audio branch fills the list and count and also sets the loading pager
        // state, on success or on error.
        if (isAudioLive) {
            // AutoDispose is tied to this fragment's lifecycle, so the request is disposed at the
            // lifecycle event that matches the one current at subscription time.
            LiveRoomApi.getInstance().fetchSocialAudiences(rid)
                .subscribeOn(RxSchedulers.io).observeOn(RxSchedulers.ui)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(object : ErrorHandlingObserver<GetLiveAudiences>(){
                    override fun onNext(onlineAudiences: GetLiveAudiences) {
                        // isAudioLive is always true in this branch, so the audio hint is used; if
                        // onlineCount is null, "50" is shown instead.
                        tvShowCount.text = UiUtils.getFormatString(if (isAudioLive)R.string.audio_online_user_hint else R.string.online_user_hint, onlineAudiences.onlineCount?: "50")
                        // If audiences is null, the adapter keeps its previous items but the pager
                        // still switches to the empty state.
                        onlineAudiences.audiences?.also { list ->
                            adapter.setItems(list)
                            adapter.notifyDataSetChanged()
                        }
                        // 3: show the list, 1: empty list
                        loadingPager.setState(if (onlineAudiences.audiences != null && !onlineAudiences.audiences!!.isEmpty()) 3 else 1)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // 2: loading failed
                        loadingPager.setState(2)
                    }
                })
        } else {
            LiveRoomApi.getInstance().fetchOnlineAudiences(rid)
                .subscribeOn(RxSchedulers.io).observeOn(RxSchedulers.ui)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(object : ErrorHandlingObserver<GetLiveAudiences>(){
                    override fun onNext(onlineAudiences: GetLiveAudiences) {
                        // isAudioLive is always false here, so online_user_hint is used, with "30"
                        // when onlineCount is null.
                        tvShowCount.text = UiUtils.getFormatString(if (isAudioLive)R.string.audio_online_user_hint else R.string.online_user_hint, onlineAudiences.onlineCount?: "30")
                        onlineAudiences.audiences?.also { list ->
                            adapter.setItems(list)
                            adapter.notifyDataSetChanged()
                        }
                        // A null or empty list shows the empty state, and this branch also
                        // replaces its text; the audio branch keeps the pager's default empty
                        // text.
                        if (onlineAudiences.audiences != null && !onlineAudiences.audiences!!.isEmpty()) {
                            // 3: show the list
                            loadingPager.setState(3)
                        } else {
                            // 1: empty list
                            loadingPager.setState(1)
                            // Returns null if the pager's current views have no tvEmpty, and the
                            // text change is then skipped.
                            val emptyHintView: TextView? = loadingPager.findViewById(R.id.tvEmpty)
                            emptyHintView?.setText(R.string.live_online_empty)
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // 2: loading failed
                        loadingPager.setState(2)
                    }

                })}
    }

    private fun initDialogUI() {
        dialog?.setCanceledOnTouchOutside(true)
        val window = dialog?.window
        window?.setGravity(Gravity.BOTTOM)
        window?.setDimAmount(0f)
        // Height is the screen height minus 200dp; for example, on a 2000px screen at density 3 it
        // is 2000 - 600 = 1400px, at full width and pinned to the bottom with no dimming.
        val wh = Utils.getScreenWH(UiUtils.getContext())
        val availHeight = wh[1] - UiUtils.dpToPx(200)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, availHeight)
    }

    fun setIClickUserName(listener: IClickUserName) {
        // Clears the old reference before replacing it, so only the newest listener receives
        // clicks.
        mIClickUserNameWeakRef?.clear()
        mIClickUserNameWeakRef = WeakReference(listener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val TAG = "LiveOnlineUsersDialog"

        @JvmStatic
        fun newInstance(mid: String, isAudioLive: Boolean): LiveAudienceDialog {
            val fragment = LiveAudienceDialog()
            val args = Bundle()
            args.putString("extra_rid", mid)
            args.putBoolean("extra_is_audio_live", isAudioLive)
            fragment.arguments = args
            return fragment
        }
    }
}
