/*
 * Builds the video-dating settings tab: it loads settings, sets up click handlers that open the
 * auto-pickup, beauty and video setting screens, and shows statistics in child fragments.
 * Statistics arrive through a LiveData observed in setEventsListeners. They are refreshed when the
 * tab is selected and when an "onNewTaskReward" message comes from MessageCenter. The fragment
 * registers with MessageCenter in setEventsListeners and unregisters in onDestroyView. Status
 * codes from both view models are passed to DialogByCode.
 */
package com.zenlemex.chatapp.match.fragment

import android.Manifest
import android.app.Activity
import android.graphics.Color
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.lormedex.calridex.ui.dialog.CommonDialogs
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.ui.dialog.NormalDialog
import com.gj.basemodule.ui.dialog.TipDialog
import com.gj.basemodule.utils.FragmentUtils
import com.gj.basemodule.utils.Utils
import com.zenlemex.chatapp.fragments.TipsFragment
import com.zenlemex.chatapp.friends.model.HomeTopViewModel
import com.zenlemex.chatapp.match.VideoDateSettingViewModel
import com.zenlemex.chatapp.match.VideoDateViewModel
import com.zenlemex.chatapp.match.activity.VideoDateSettingActivity
import com.zenlemex.chatapp.mine.setting.AutoPickupActivity
import com.zenlemex.chatapp.mine.setting.SenseBeautySettingsActivity
import com.zenlemex.chatapp.model.NewTaskRewardResult
import com.zenlemex.chatapp.utils.DialogByCode
import com.llanyu.yll.R
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Rationale
import kotlinx.android.synthetic.main.fragment_video_date_setting.*
import tv.zenlemex.core.message.Message
import tv.zenlemex.core.message.MessageCenter
import tv.zenlemex.core.message.MessageSubscriber
import tv.zenlemex.core.util.UiUtils

class VideoDateSettingFragment : BaseKotlinFragment() {
    private var dialog: NormalDialog? = null

    /**
     * Scoped to this fragment through NewInstanceFactory, so the view model class needs a
     * no-argument constructor; lazy means it is created on first access.
     */
    private val videoDateViewModel: VideoDateViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(VideoDateViewModel::class.java)
    }

    private val videoDateSettingViewModel: VideoDateSettingViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(VideoDateSettingViewModel::class.java)
    }

    val viewModel: HomeTopViewModel by lazy {
        ViewModelProvider(this,
            ViewModelProvider.NewInstanceFactory()).get(HomeTopViewModel::class.java)
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_video_date_setting
    }

    override fun initMembers() {
        super.initMembers()
        // Only starts the load; nothing in this method reads the result.
        videoDateSettingViewModel.loadSettings()
    }

    override fun initWidgets() {
        super.initWidgets()
        // The beauty-settings row starts hidden, so its click listener below cannot fire while it
        // stays GONE.
        vBeautySettingsParent.visibility = View.GONE
    }

    fun fetchStatistics() {
        videoDateSettingViewModel.fetchStatistics()
    }

    override fun setEventsListeners() {
        super.setEventsListeners()
        MessageCenter.getInstance().register(this)
        // Subscribed with this fragment as the owner; every NewTaskRewardResult message triggers a
        // statistics refetch, and the message body is ignored.
        MessageCenter.getInstance().subscribe(object : MessageSubscriber<NewTaskRewardResult>(
            NewTaskRewardResult::class.java) {
            override fun onMessage(what: Message?, body: NewTaskRewardResult?) {
                fetchStatistics()
            }
        },
            "onNewTaskReward", this)

        tvPerformance.setOnClickListener {
            // Drops taps that come too soon after the previous one, so a quick double tap opens
            // only one rule dialog.
            if (UiUtils.isRapidCall()) return@setOnClickListener
            CommonDialogs.showTwoButtonDialog(context, getString(R.string.platform_performance),
                    getString(R.string.performance_rule1), getString(R.string.know))
        }

        vPickupParent.setOnClickListener {
            go2AutoPickupSetting()
        }
        vBeautySettingsParent.setOnClickListener {
            if (Utils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            go2BeautySettings()
        }
        vVideoSettingParent.setOnClickListener {
            VideoDateSettingActivity.actionStart(requireContext())
        }
        //是否开启视频交友
        videoDateSettingViewModel.isVideoDateOpen().observe(this, Observer { })
        // The error code of a refused speed-dating start and the speed-dating status are passed
        // to DialogByCode, which opens a dialog only for the codes it knows.
        videoDateViewModel.status.observe(this, Observer { dealWithCode(it) })
        videoDateViewModel.isLoading.observe(this, Observer { })
        // Both status sources go through the same handler, so a code from either one can open a
        // dialog.
        videoDateSettingViewModel.videoSpeedDatingStatus().observe(this, Observer<Int> { dealWithCode(it) })
        //统计数据
        val statisticsData = videoDateSettingViewModel.statistics()
        // The LifecycleOwner is a lambda that returns the fragment's own lifecycle rather than the
        // view's, so updates stop only when the fragment itself is destroyed.
        statisticsData.observe({ lifecycle }, Observer {
            // TipsFragment children are left out of the check, so a screen that holds only a
            // TipsFragment still counts as empty and gets the four content fragments added.
            val listFragments = childFragmentManager.fragments.filter {
                it !is TipsFragment
            }
            if (listFragments.isEmpty()) {
                FragmentUtils.addFragment(childFragmentManager,
                        FemaleWarningFragment.newInstance(it.punish),
                        R.id.vWarningFragment)
                FragmentUtils.addFragment(childFragmentManager,
                        FemaleTaskFragment.newInstance(it.guide),
                        R.id.vTaskFragment)
                FragmentUtils.addFragment(childFragmentManager,
                        FemaleStatisticsFragment.newInstance(it.statistics),
                        R.id.vStatisticsFragment)
                FragmentUtils.addFragment(childFragmentManager,
                        CommonBannerFragment.newInstance(it.banner),
                        R.id.vBannerView)
            } else {
                // On later emissions the existing children are found by type and refilled in place
                // instead of being added again, which would stack duplicates in the same
                // containers.
                childFragmentManager.fragments.forEach { fragment ->
                    if (fragment is FemaleTaskFragment) {
                        fragment.fillData(it?.guide)
                    } else if (fragment is FemaleStatisticsFragment) {
                        fragment.fillData(it?.statistics)
                    } else if (fragment is FemaleWarningFragment) {
                        fragment.fillData(it?.punish)
                    } else if (fragment is CommonBannerFragment) {
                        fragment.handleBanner(it?.banner)
                    }
                }
            }

            // With no rating info the performance block is hidden. Otherwise title, colour and
            // tips are shown, and Color.parseColor throws IllegalArgumentException if the colour
            // string cannot be parsed.
            if(it.ratingInfo == null){
                clPerformance.visibility = View.GONE
            }else {
                tvCurrentPerformance.text = it.ratingInfo.title
                tvCurrentPerformance.setTextColor(Color.parseColor(it.ratingInfo.color))
                tvPerformanceRule.text = it.ratingInfo.tips
                clPerformance.visibility = View.VISIBLE
            }

        })
    }

    private fun dealWithCode(code: Int) {
        // The code is passed on unchanged together with the host activity.
        DialogByCode.showDialog(code, mActivity)
    }

    // 进入美颜设置
    fun go2BeautySettings() {
        val mgr = ChatCallManger.getInstance()
        // Beauty settings are blocked while ChatCallManger reports a connected call; only a toast
        // is shown then.
        if (mgr.isConnected) {
            UiUtils.showToast(getString(R.string.tips_not_allow_beauty_settings_on_Calling))
        } else {
            // Requests the camera permission at runtime. The settings screen opens only if the
            // granted list contains CAMERA, and a denial shows the explanation dialog. The
            // rationale shows a toast and then calls executor.execute() to continue the request.
            AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.CAMERA)
                .onGranted { list ->
                    if (list.contains(Manifest.permission.CAMERA)) {
                        SenseBeautySettingsActivity.start(requireContext())
                    } else {
                        showNoCameraPermissionDialog(requireActivity())
                    }
                }
                .onDenied { list ->
                    showNoCameraPermissionDialog(requireActivity())
                }
                .rationale(Rationale<List<String>> { _, _, executor ->
                        UiUtils.showToast("需要获取您的相机权限，以正常使用视频功能"); executor.execute()
                })
                .start()
        }
    }


    /**
     * A cancelable tip dialog that tells the user camera access is needed for beauty settings.
     */
    fun showNoCameraPermissionDialog(activity: Activity) {
        TipDialog.Builder(activity)
            .setMessage(R.string.request_camera_permission_for_beauty_settings)
            .setCancelable(true)
            .build()
            .show()
    }

    fun go2AutoPickupSetting() {
        // Ignores calls that come within 500 ms of the previous one, so repeated taps start the
        // auto-pickup screen only once.
        if (!UiUtils.isRapidCall(500)) {
            AutoPickupActivity.startAction(requireContext())
        }
    }

    override fun onTabSelected() {
        super.onTabSelected()
        // Each time the tab is selected the statistics are fetched again, so the child fragments
        // show current data.
        fetchStatistics()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the register call in setEventsListeners, so the fragment stops receiving
        // messages once its view is gone.
        MessageCenter.getInstance().unregister(this)
    }
}
