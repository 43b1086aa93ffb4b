/*
 * Shows a dating user's pictures and video in a paged banner, with a thumbnail strip below that
 * follows and drives the banner's current page. Input arrives either as a parcelled VideoDateBean,
 * which fills the header and asks the view model for the gallery, or as a bare video URL, which
 * builds a one-item gallery and hides the profile parts of the screen. One lazily built player and
 * one inflated play container are shared by every code path: bindView attaches the container to a
 * video page, and page changes, thumbnail taps and lifecycle callbacks pause, resume or restart
 * that same player. The isSelected flags on the gallery items record the current page and decide
 * autoplay and cover visibility.
 */
package com.zenlemex.chatapp.friends.otheruser.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zenlemex.chatapp.live.event.OneMinuteRewardChangedEvent
import com.lormedex.calridex.event.UserNameEvent
import com.lormedex.calridex.ui.widget.banner.BannerView
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.RxBus
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.basemodule.ui.dialog.NormalDialog
import com.gj.basemodule.utils.UserInfoUtil
import com.zenlemex.chatapp.friends.model.GalleryBean
import com.zenlemex.chatapp.friends.model.VideoDateBean
import com.zenlemex.chatapp.friends.viewbinder.VideoDateGalleryBinder
import com.zenlemex.chatapp.match.activity.VideoDateDetailViewModel
import com.zenlemex.util.SwitchUtil
import com.zenlemex.login.model.MFConfig
import com.llanyu.yll.R
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.yanzhenjie.permission.AndPermission

import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_video_and_image_display.*

import me.drakeet.multitype.MultiTypeAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tv.zenlemex.core.util.UiUtils

/*
 * 视频交友大图展示
 */
class VideoAndImageDisplayFragment : BaseKotlinFragment() {

    /**
     * Profile passed in the arguments; it stays null in URL-only mode, so the avatar click and the
     * price label then do nothing.
     */
    var videoDate: VideoDateBean? = null
    /**
     * In URL-only mode this is the address used to build the single gallery item.
     */
    private var url: String? = null
    /**
     * Inflated once inside bindView; after the first video page binds it is non-null and has a
     * parent, so it is never inflated or added again.
     */
    var vVideoPlayContainer: View? = null
    var vTXCloudVideoView: TXCloudVideoView? = null
    var vPlay: ImageView? = null
    /**
     * Points at the picture of the most recently bound video page, so taps and page changes can
     * hide it once playback starts.
     */
    var vCover: ImageView? = null

    /**
     * Items shown by the banner; page changes mutate their isSelected flags in place, and
     * onGalleryChanged replaces the whole list.
     */
    private var gallery: List<GalleryBean>? = null
    /**
     * First video item of the gallery; onResume only restarts playback when this item is the
     * selected page.
     */
    var videoItem: GalleryBean? = null

    private var dialog: NormalDialog? = null

    private val adapter = MultiTypeAdapter()
    /**
     * Scoped to this fragment; its galleryInfo and status are observed in setEventsListeners.
     */
    private val viewModel by lazy { ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(VideoDateDetailViewModel::class.java) }
    private val config by lazy { TXVodPlayConfig() }
    /**
     * Built on first use; autoplay starts off, so startPlay in bindView only loads the video until
     * a selected page switches autoplay on, and looping is off because the progress handler
     * restarts playback itself.
     */
    private val videoPlayer by lazy {
        TXVodPlayer(requireContext()).apply {
            setConfig(config)
            setAutoPlay(false)
            setRenderMode(1)
            setLoop(false)
        }
    }

    companion object {
        private const val EXTRA_DATA = "extra_data"
        private const val KEY_VIDEO_URL = "key_video_url"
    }

    override fun initWidgets() {
        initRecyclerView()
        // Autoplay is off so pages change only by swiping or by tapping a thumbnail.
        vBannerView.setAutoPlayable(false)
        vBannerView.setViewHolder(object : BannerView.ItemViewFactory {
            override fun createView(position: Int): View {
                return LayoutInflater.from(requireContext()).inflate(R.layout.item_banner_video_date_detail, null)
            }

            override fun bindView(view: View?, position: Int) {
                gallery?.let {
                    val item = it[position]
                    view?.let {
                        val root = it.findViewById<ViewGroup>(R.id.vVideoPlayRoot)
                        val image = it.findViewById<ImageView>(R.id.vPicture)
                        Glide.with(image)
                            .applyDefaultRequestOptions(RequestOptions().placeholder(R.drawable.bg_head_default).error(R.drawable.bg_head_default))
                            .load(item.imgUrl)
                            .into(image)
                        // Picture-only pages just show the loaded image; video pages also get the
                        // shared player view.
                        if (!item.isVideo) {
                            image.visibility = View.VISIBLE
                        } else {
                            // 播放控件只创建一次，复用到视频所在的页面
                            if (vVideoPlayContainer == null) {
                                vVideoPlayContainer = View.inflate(context, R.layout.layout_video_play_view, null)
                                vTXCloudVideoView = vVideoPlayContainer?.findViewById(R.id.vTXCloudVideoView)
                                vPlay = vVideoPlayContainer?.findViewById(R.id.vPlay)
                            }
                            // Remembered so that the tap handler and onPageSelected can hide this
                            // page's picture when the video starts.
                            vCover = image
                            // Added at index 0 so it is drawn beneath the picture, which covers
                            // the video until it is hidden; the parent check keeps the container
                            // on the first root that received it.
                            if (vVideoPlayContainer?.parent == null) {
                                root.addView(vVideoPlayContainer, 0)
                            }
                            // A tap toggles playback; resuming also hides the cover, which is not
                            // shown again by this handler.
                            vTXCloudVideoView?.setOnClickListener {
                                if (videoPlayer.isPlaying == true) {
                                    videoPlayer.pause()
                                    vTXCloudVideoView?.onPause()
                                    vPlay?.visibility = View.VISIBLE
                                } else {
                                    vCover?.visibility = View.GONE
                                    videoPlayer.resume()
                                    vTXCloudVideoView?.onResume()
                                    vPlay?.visibility = View.GONE
                                }
                            }
                            // A selected video page hides its cover and starts playing at once; an
                            // unselected one keeps the cover and only loads, because autoplay is
                            // false.
                            image.visibility = if (item.isSelected) View.GONE else View.VISIBLE
                            videoPlayer.setAutoPlay(item.isSelected)
                            vPlay?.visibility = View.GONE
                            videoPlayer.setPlayerView(vTXCloudVideoView)
                            // Runs on every bind of a video page, so a rebind reloads the URL from
                            // the start.
                            videoPlayer.startPlay(item.videoUrl)
                        }
                    }
                }
            }
        })
    }

    private fun initRecyclerView() {
        // Tapping the thumbnail of the page already shown toggles the video on a video item; any
        // tap then moves the banner, and onPageSelected handles the player on a real page change.
        adapter.register(GalleryBean::class.java, VideoDateGalleryBinder { position, item ->
            vBannerView.let {
                if (it.currentItem == position) {
                    if (item.isVideo) {
                        if (videoPlayer.isPlaying == true) {
                            videoPlayer.pause()
                            vTXCloudVideoView?.onPause()
                            vPlay?.visibility = View.VISIBLE
                        } else {
                            videoPlayer.resume()
                            vTXCloudVideoView?.onResume()
                            vPlay?.visibility = View.GONE
                        }
                    }
                }
                it.setCurrentItem(position)
            }
        })
        vRecyclerView.adapter = adapter
    }

    override fun initData(bundle: Bundle?) {
        // The isRegistered check avoids double registration if initData runs again; onDestroyView
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        bundle?.let {
            val data = it.getParcelable<VideoDateBean>(EXTRA_DATA)
            data?.let {
                videoDate = it
                // Starts the gallery fetch; the result comes back through galleryInfo and lands in
                // onGalleryChanged.
                it.uid?.let { viewModel.uid = it; viewModel.getGalleryInfoBean(it) }
                url = it.video
                if (TextUtils.isEmpty(it.headPic)) {
                    civHead.setImageResource(R.drawable.bg_head_default)
                } else {
                    ImageLoaderFacade.getInstance().loadWithPlaceholderAndError(
                        mActivity,
                        civHead,
                        it.headPic,
                        R.drawable.bg_head_default,
                        R.drawable.bg_head_default
                    )
                }
                tvName.text = UserInfoUtil.getName(it.nickname, it.remark)
                tvCity.visibility = View.GONE
                tvGender.text = it.age.toString()
                // Must run after videoDate is assigned above, since the label reads the price from
                // it.
                handleOneMinuteReward()
                ivChatWith.visibility = if (SwitchUtil.isChatWith(it.sex)) View.VISIBLE else View.GONE
            }
            // URL-only mode: the banner is filled directly from a single item built from the URL,
            // the view model is not queried, and the profile row and save button are hidden.
            if (data == null) {
                url = it.getString(KEY_VIDEO_URL, "")
                gallery = listOf(GalleryBean(null, url, true))
                vBannerView.setData(gallery)
                rlInfo.visibility = View.INVISIBLE
                vSave.visibility = View.INVISIBLE
                ivBack.visibility = View.VISIBLE
                ivClose.visibility = View.GONE
                rlRoot.setBackgroundColor(resources.getColor(R.color.black))
            }
        }
    }

    override fun setEventsListeners() {
        ivClose.setOnClickListener {
            mActivity?.finish()
        }
        ivBack.setOnClickListener {
            mActivity?.finish()
        }
        // Both observers are tied to this fragment's lifecycle, so updates stop when it is
        // destroyed.
        viewModel.galleryInfo.observe(this, Observer(::onGalleryChanged))
        viewModel.status.observe(this, Observer(::onStatusChanged))
        videoPlayer.setVodListener(object : ITXVodPlayListener {
            override fun onPlayEvent(player: TXVodPlayer?, event: Int, bundle: Bundle?) {
                when (event) {
                    TXLiveConstants.PLAY_EVT_PLAY_PROGRESS -> {
                        // 播放到结尾后从头重新播放
                        if ((bundle?.getInt(TXLiveConstants.EVT_PLAY_PROGRESS) ?: 0) >= (bundle?.getInt(TXLiveConstants.EVT_PLAY_DURATION) ?: 0)) {
                            videoPlayer.seek(0)
                            videoPlayer.resume()
                        }
                    }
                    TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED -> {
                    }
                    TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> {
                    }
                    TXLiveConstants.PLAY_EVT_PLAY_END -> {
                    }
                    // A network disconnect only shows a toast; the player is left as it is.
                    TXLiveConstants.PLAY_ERR_NET_DISCONNECT -> UiUtils.showToastRes(R.string.video_play_error_net_inviable)
                }
            }

            override fun onNetStatus(player: TXVodPlayer?, bundle: Bundle?) {
            }

        })
        vBannerView.setOnPagerChangedListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Example with [picture, video, picture] and item 0 selected: moving to 1 clears flag
            // 0, and since the player is idle it turns autoplay on, resumes, seeks to 0 and hides
            // the cover; moving on to 2 clears flag 1 and pauses the playing video with the play
            // icon shown.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                gallery?.also { list ->
                    var oldIndex = list.indexOfFirst { it.isSelected }
                    // oldIndex is -1 when no item is selected yet, as in URL-only mode before the
                    // first page change.
                    if (oldIndex != -1) {
                        list[oldIndex].isSelected = false
                        if (position != oldIndex) {
                            if (videoPlayer.isPlaying == true) {
                                videoPlayer.pause()
                                vTXCloudVideoView?.onPause()
                                vPlay?.visibility = View.VISIBLE
                            }
                        }
                    }
                    list[position].isSelected = true
                    if (list[position].isVideo && videoPlayer.isPlaying != true) {
                        videoPlayer.setAutoPlay(true)
                        videoPlayer.resume()
                        vTXCloudVideoView?.onResume()
                        videoPlayer.seek(0)
                        vPlay?.visibility = View.GONE
                        vCover?.visibility = View.GONE
                    }
                    // Rebinds the thumbnails so they show the new selection, then scrolls the
                    // strip to keep that thumbnail visible.
                    adapter.notifyDataSetChanged()
                    vRecyclerView.smoothScrollToPosition(position)
                }
            }
        })
        civHead.setOnClickListener {
            // Ignores rapid repeated taps so the profile screen is not opened twice.
            if (UiUtils.isRapidCall()) return@setOnClickListener
            videoDate?.also {
                OtherInfoActivity.start(mActivity, it.uid)
            }
        }
        vSave.setOnClickListener(CallClickListener(this))
        // Name changes sent on RxBus update the header; AutoDispose ends the subscription at
        // ON_DESTROY.
        RxBus.getInstance().toObservable(UserNameEvent::class.java).subscribeOn(Schedulers.io())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(Consumer { this.onUserNameEvent(it) })
    }

    private fun onGalleryChanged(list: List<GalleryBean>?) {
        // A null or empty result falls back to one item made from the avatar URL, so the banner is
        // never empty and gallery[0] below always exists.
        gallery = if (list.isNullOrEmpty()) {
            listOf(GalleryBean(videoDate?.headPic))
        } else {
            list
        }
        gallery?.also { gallery ->
            videoItem = gallery.firstOrNull { it.isVideo }
            gallery[0].isSelected = true
            vBannerView.setData(gallery)
            // The thumbnail strip is filled only when at least one picture item exists; a
            // video-only gallery leaves it unchanged.
            val index = gallery.indexOfFirst { !it.isVideo }
            if (index != -1) {
                adapter.items = gallery
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun onStatusChanged(status: Int?) {
        // 0, 1 and 2 map to the busy, online and offline icons; any other value or null keeps the
        // current icon.
        when (status) {
            0 -> ivStatus.setImageResource(R.drawable.icon_call_busy)
            1 -> ivStatus.setImageResource(R.drawable.icon_call_online)
            2 -> ivStatus.setImageResource(R.drawable.icon_call_offline)
            else -> {
            }
        }
    }

    private fun onUserNameEvent(event: UserNameEvent) {
        tvName.text = UserInfoUtil.getName(event.nickname, event.remark)
    }

    /**
     * With no configured button name the label is a fixed text; otherwise it is that name plus the
     * price formatted from coin, and the reward event at the end refreshes it.
     */
    private fun handleOneMinuteReward() {
        videoDate?.let {
            if (MFConfig.getInstance().maleDatingBtnName.isNullOrEmpty()) {
                tvSave.text = "视频聊天"
            } else {
                tvSave.text = MFConfig.getInstance().maleDatingBtnName + getString(R.string.video_date_price, it.coin.toString())
            }
        }
    }

    fun showNoPermissionDialog(msg: String) {
        // Built once with the first message and reused on later calls; the positive button opens
        // the app's permission settings screen.
        if (dialog == null) {
            dialog = NormalDialog.DialogBuilder(mActivity)
                .setMessage(msg)
                .setDialogType(3)
                .setPositiveText(R.string.go_to_settings)
                .setPositiveListener(View.OnClickListener { AndPermission.with(mActivity).runtime().setting().start(0) })
                .setNegativeListener(View.OnClickListener { })
                .build()
        }
        if (!dialog?.isShowing!!) {
            dialog!!.show()
        }
    }

    override fun getLayoutRes() = R.layout.fragment_video_and_image_display

    override fun onPause() {
        // Pauses only a playing video so leaving the screen stops sound.
        if (videoPlayer.isPlaying == true) {
            videoPlayer.pause()
            vTXCloudVideoView?.onPause()
        }
        super.onPause()
    }

    override fun onResume() {
        // Resumes only when the video page is the selected one, so returning to a picture page
        // starts no playback.
        if (videoPlayer.isPlaying != true) {
            if (videoItem?.isSelected == true) {
                videoPlayer.resume()
                vTXCloudVideoView?.onResume()
            }
        }
        super.onResume()
    }

    override fun onDestroyView() {
        // Matches the registration done in initData.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // stopPlay(true) and the view's destroy are called in every case.
        videoPlayer.stopPlay(true)
        vTXCloudVideoView?.onDestroy()
        super.onDestroyView()
    }

    /**
     * Delivered on the main thread because the handler writes to the tvSave label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: OneMinuteRewardChangedEvent) {
        handleOneMinuteReward()
    }
}
