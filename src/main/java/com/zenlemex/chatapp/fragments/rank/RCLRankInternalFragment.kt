/*
 * Shows one room ranking list of the "rich", "charm" or "intimacy" kind, chosen by the fragment
 * arguments, and lets the user hide or show the family rank. initData reads the arguments,
 * registers adapter binders for that kind, draws the switch icon from UserInfoConfig and then
 * fetches the list from UserRepository. The first ranked entry is wrapped as a top-1 item before
 * display. Toggling the switch saves the setting, updates UserInfoConfig, redraws the icon and
 * posts OnUpdateMyRankChatRoomRank over EventBus, so registered instances, this one included,
 * redraw their icons.
 */
package com.zenlemex.chatapp.fragments.rank

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.fragments.ranking.itembinder.LoveRankNormalItemBinder
import com.lormedex.calridex.fragments.ranking.itembinder.LoveRankTop1ItemBinder
import com.lormedex.calridex.fragments.ranking.itembinder.RichCharmRankNormalItemBinder
import com.lormedex.calridex.fragments.ranking.itembinder.RichCharmRankTop1ItemBinder
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.model.OnUpdateMyRankChatRoomRank
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.zenlemex.chatapp.d.UserRepository
import com.zenlemex.chatapp.model.LoveRankBean
import com.zenlemex.chatapp.model.LoveRankListBean
import com.zenlemex.chatapp.model.LoveRankTop1
import com.zenlemex.chatapp.model.RichCharmRankBean
import com.zenlemex.chatapp.model.RichCharmRankListBean
import com.zenlemex.chatapp.model.RichCharmRankTop1
import com.llanyu.yll.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.network.response.ApiResponse
import tv.zenlemex.core.util.UiUtils

class RCLRankInternalFragment : BaseKotlinFragment() {
    /**
     * Second query value passed with nameType and roomId to both fetch calls; read from the TYPE
     * argument.
     */
    private var type: String? = null

    private var roomId: String? = null

    private var nameType: String? = null

    private var tip: String? = null


    /**
     * 是否开启隐藏，true：开启
     */
    private var ivSwitchCompatStatus = false

    /**
     * Assigned in initWidgets; reading any of these lateinit fields earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var recyclerView: RecyclerView

    lateinit var tvEmpty:TextView

    /**
     * Created in initRecyclerView with binders that depend on nameType, so it must be built after
     * nameType is read.
     */
    lateinit var adapter: MultiTypeAdapter

    override fun initMembers() {
        // EventBus throws if the same subscriber registers twice, so a repeated initMembers call
        // is guarded here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun initWidgets() {
        recyclerView = mRootView.findViewById(R.id.recycler_view)
        tvEmpty = mRootView.findViewById(R.id.tvEmpty)
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        Log.d(
            TAG,
            "onPageScrollStateChanged: -------1111--------" + nameType + "/" + type
        )
    }


    override fun setEventsListeners() {
        // Requests the opposite of the last drawn state; "showChatRoomRank" is passed unchanged as
        // the config key to saveUserConfig.
        requireView().findViewById<ImageView>(R.id.ivSwitchCompat).setOnClickListener {
            hideRank(!ivSwitchCompatStatus, "showChatRoomRank")
        }
    }

    /**
     * The bundle parameter is ignored and the fragment arguments are read instead; with no
     * arguments nothing is set up.
     */
    override fun initData(bundle: Bundle?) {
        arguments?.let { bundle ->
            nameType = bundle.getString(NAME)
            type = bundle.getString(TYPE)
            roomId = bundle.getString(ROOMID)
            // Order matters: nameType must be read before the adapter picks its binders, and the
            // adapter must exist before a response calls notifyDataSetChanged.
            initRecyclerView()
            initSwitchCompatStatus()
            // Any other nameType, null included, loads nothing and leaves the list empty.
            when (nameType) {
                "rich", "charm" -> {
                    loadData(nameType, type, roomId)
                }
                "intimacy" -> {
                    loadLoveRankData(nameType, type, roomId)
                }
            }
        }

    }

    private fun initRecyclerView() {
        // 禁用 RecyclerView 的嵌套滚动
        recyclerView.isNestedScrollingEnabled = false

        adapter = MultiTypeAdapter()
        // Only "intimacy" gets the love binders; every other value, null included, gets the
        // rich/charm binders with nameType passed through.
        if ("intimacy" == nameType) {
            adapter.register(LoveRankTop1::class.java, LoveRankTop1ItemBinder())
            adapter.register(LoveRankListBean::class.java, LoveRankNormalItemBinder())

        } else {
            adapter.register(RichCharmRankTop1::class.java, RichCharmRankTop1ItemBinder(nameType))
            adapter.register(
                RichCharmRankListBean::class.java,
                RichCharmRankNormalItemBinder(nameType)
            )
        }

        recyclerView.layoutManager = LinearLayoutManager(context)

        recyclerView.adapter = adapter

    }

    /**
     * Turns the server list into adapter items with the first entry promoted to a top-1 row, e.g.
     * [A, B, C] becomes [Top1(A), B, C]; an empty list yields a single Top1 wrapping a blank bean.
     */
    private fun fixItems(items: ArrayList<RichCharmRankListBean>): List<*> {
        return if (items.size == 0) {
            val tempList = RichCharmRankListBean()
            val list = Items()
            list.add(RichCharmRankTop1(tempList))
            list
        } else {
            val list = Items()
            list.add(RichCharmRankTop1(items[0]))
            if (items.size > 1) {
                // addAll copies the elements out of the subList view into the new Items list.
                list.addAll(items.subList(1, items.size))
            }
            list
        }
    }

    /**
     * Same reshaping as fixItems for intimacy entries, e.g. [A, B] becomes [LoveRankTop1(A), B].
     */
    private fun fixLoveRankItems(items: ArrayList<LoveRankListBean>): List<*> {
        return if (items.size == 0) {
            val tempList = LoveRankListBean()
            val list = Items()
            list.add(LoveRankTop1(tempList))
            list
        } else {
            val list = Items()
            list.add(LoveRankTop1(items[0]))
            if (items.size > 1) {
                list.addAll(items.subList(1, items.size))
            }
            list
        }
    }

    private fun loadData(nameType: String?, type: String?, roomId: String?) {
        // Disposed when the view is destroyed, so a late response never touches destroyed views.
        UserRepository.getInstance().fetchRichCharmRank(nameType, type, roomId)
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        viewLifecycleOwner,
                        Lifecycle.Event.ON_DESTROY
                    )
                )
            )
            .subscribe(object : ErrorHandlingObserver<RichCharmRankBean>() {
                @SuppressLint("SetTextI18n")
                override fun onNext(rankDataBean: RichCharmRankBean) {
                    // A null or empty list only reveals tvEmpty; the adapter items and the rank
                    // text keep whatever was shown before.
                    val list = rankDataBean.list
                    if (list.isNullOrEmpty()) {
                        tvEmpty.visibility = View.VISIBLE
                    } else {
                        tvEmpty.visibility = View.GONE
                        adapter.items = fixItems(list)
                        adapter.notifyDataSetChanged()

                        // A myRank of 0 is shown as "not on the list"; any other value is printed
                        // as the place number, e.g. 5 gives "第5名".
                        if(rankDataBean.myRank==0){
                            requireView().findViewById<TextView>(R.id.tvRankNum).text="我的当前排名：未上榜"
                        }else{
                            requireView().findViewById<TextView>(R.id.tvRankNum).text="我的当前排名：第${rankDataBean.myRank}名"
                        }
                    }

                }
            })
    }

    /**
     * Intimacy counterpart of loadData, disposed with the same view lifecycle so a late response
     * never touches destroyed views.
     */
    private fun loadLoveRankData(nameType: String?, type: String?, roomId: String?) {
        UserRepository.getInstance().fetchLoveRank(nameType, type, roomId)
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        viewLifecycleOwner,
                        Lifecycle.Event.ON_DESTROY
                    )
                )
            )
            .subscribe(object : ErrorHandlingObserver<LoveRankBean>() {
                @SuppressLint("SetTextI18n")
                override fun onNext(rankDataBean: LoveRankBean) {
                    val list = rankDataBean.list
                    // As in loadData, an empty result leaves earlier items and rank text
                    // untouched.
                    if (list.isNullOrEmpty()) {
                        tvEmpty.visibility = View.VISIBLE
                    } else {
                        tvEmpty.visibility = View.GONE
                        adapter.items = fixLoveRankItems(list)
                        adapter.notifyDataSetChanged()
                        // A myRank of 0 means not ranked; other values are shown as the place
                        // number.
                        if (rankDataBean.myRank == 0) {
                            requireView().findViewById<TextView>(R.id.tvRankNum).text =
                                "我的当前排名：未上榜"
                        } else {
                            requireView().findViewById<TextView>(R.id.tvRankNum).text =
                                "我的当前排名：第${rankDataBean.myRank}名"
                        }
                    }

                }
            })
    }

    /**
     * Keeps ivSwitchCompatStatus in step with UserInfoConfig.isHideFamilyRank and needs the view
     * to exist because it calls requireView. The three branches differ only in the drawable used
     * for the hidden state; an unknown nameType changes neither icon nor status.
     */
    private fun initSwitchCompatStatus() {
        when (nameType) {
            "rich" -> {
                val instance = UserInfoConfig.getInstance()
                if (instance.isHideFamilyRank) {
                    requireView().findViewById<ImageView>(R.id.ivSwitchCompat)
                        .setBackgroundResource(R.drawable.btn_family_leadeboard_nm_open_rich)
                    ivSwitchCompatStatus = true
                } else {
                    requireView().findViewById<ImageView>(R.id.ivSwitchCompat)
                        .setBackgroundResource(R.drawable.btn_family_leadeboard_nm_close)
                    ivSwitchCompatStatus = false
                }
            }
            "charm" -> {
                val instance = UserInfoConfig.getInstance()
                if (instance.isHideFamilyRank) {
                    requireView().findViewById<ImageView>(R.id.ivSwitchCompat)
                        .setBackgroundResource(R.drawable.btn_family_leadeboard_nm_open_charm)
                    ivSwitchCompatStatus = true
                } else {
                    requireView().findViewById<ImageView>(R.id.ivSwitchCompat)
                        .setBackgroundResource(R.drawable.btn_family_leadeboard_nm_close)
                    ivSwitchCompatStatus = false
                }
            }
            "intimacy" -> {
                val instance = UserInfoConfig.getInstance()
                if (instance.isHideFamilyRank) {
                    requireView().findViewById<ImageView>(R.id.ivSwitchCompat)
                        .setBackgroundResource(R.drawable.btn_family_leadeboard_nm_open_love)
                    ivSwitchCompatStatus = true
                } else {
                    requireView().findViewById<ImageView>(R.id.ivSwitchCompat)
                        .setBackgroundResource(R.drawable.btn_family_leadeboard_nm_close)
                    ivSwitchCompatStatus = false
                }
            }
            else -> {
            }
        }
    }

    /**
     * Delivered on the main thread; the view check matters because the fragment stays registered
     * until onDestroy, after its view may already be gone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: OnUpdateMyRankChatRoomRank) {
        if (view != null) {
            initSwitchCompatStatus()
        }
    }

    /**
     * The type parameter shadows the field of the same name and is used only as the config key.
     */
    private fun hideRank(hide: Boolean, type: String) {
        val loadDataLiveData = UserRepository.getInstance().saveUserConfig(hide, type)

        // Scoped to the fragment lifecycle rather than the view lifecycle, so the request is
        // disposed only in onDestroy.
        loadDataLiveData
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        this,
                        Lifecycle.Event.ON_DESTROY
                    )
                )
            )
            .subscribe(object : ErrorHandlingObserver<ApiResponse>() {
                // Local state changes only on a successful response; on error,
                // ErrorHandlingObserver handles it and the icon stays as it was.
                override fun onNext(response: ApiResponse) {
                    if (hide) {
                        UiUtils.showToastRes(R.string.familiar_rank2_hide)
                    } else {
                        UiUtils.showToastRes(R.string.familiar_rank2_show)
                    }
                    // The cache must be updated before initSwitchCompatStatus, which reads
                    // isHideFamilyRank to pick the icon.
                    UserInfoConfig.getInstance().updateHideFamilyRank(hide)
                    initSwitchCompatStatus()
                    // This fragment is registered too, so it also receives the event and redraws
                    // its icon once more.
                    EventBus.getDefault().post(OnUpdateMyRankChatRoomRank())
                }
            })
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy so no further events reach the fragment once it is
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        super.onDestroy()
    }

    override fun getLayoutRes(): Int {
        // This layout must provide recycler_view, tvEmpty, ivSwitchCompat and tvRankNum, which are
        // looked up by id.
        return R.layout.fragment_internal_gr_rank2
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val NAME = "name"
        private const val TYPE = "type"
        private const val ROOMID = "roomId"


        /**
         * The parameter order is nameType, roomId, type, which differs from the bundle key order,
         * so callers must pass roomId second.
         */
        fun newInstance(nameType: String, roomId: String, type: String): RCLRankInternalFragment =
            RCLRankInternalFragment().apply {
                arguments = Bundle().apply {
                    putString(NAME, nameType)
                    putString(TYPE, type)
                    putString(ROOMID, roomId)
                }
            }
    }
}
