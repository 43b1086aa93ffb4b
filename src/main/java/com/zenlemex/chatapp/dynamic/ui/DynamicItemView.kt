/*
 * Renders one feed post inside a LinearLayout: text, author profile, badges, and either a video
 * cover or an image grid, and passes every tap to a DynamicActionListener. setData stores the bean
 * and redraws the text and profile part through refreshView on every call. It rebuilds the media
 * area only when the bean differs from the previous one, and for video posts only when the video
 * URL changed, so rebinding the same video leaves the cover and player alone. mViewType, read from
 * XML or set by setType, picks which controls appear. Playback is handed to a
 * DynamicVideoListener, which gets play requests and a render mode taken from the cover's shape; a
 * greet subscription lives only while the view is attached.
 */
package com.zenlemex.chatapp.dynamic.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.image.ImageLoadCallback
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.utils.ScreenUtils
import com.gj.basemodule.utils.UserInfoUtil
import com.gj.rong.activity.RongConversationActivity
import com.zenlemex.chatapp.chat.GreetManager
import com.zenlemex.chatapp.chat.GreetObserverModel
import com.zenlemex.chatapp.dynamic.contract.DynamicActionListener
import com.zenlemex.chatapp.dynamic.contract.DynamicVideoListener
import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.zenlemex.login.dp
import com.zenlemex.util.SwitchUtil
import com.llanyu.yll.R
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.dynamic_item_view.view.*

import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.UiUtils

class DynamicItemView : LinearLayout {

    /**
     * Every click handler reads this field, so setData must run before the view can receive taps;
     * touching it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mData: DynamicBean
    /**
     * Replaced in the constructor by the XML attribute, which falls back to TYPE_LIST; refreshView
     * compares it against the TYPE_ constants.
     */
    private var mViewType: Int = 0
    private var listener: DynamicActionListener? = null
    var tabType: Int = 0
    /**
     * Read only in refreshVideoAndImageView, where together with currentPosition equal to 1 it
     * sends the video URL to the video listener instead of clearing playingUrl.
     */
    var autoStartPlay: Boolean = false
    private var mVideoListener: DynamicVideoListener? = null
    /**
     * Set when a non-manual pickup tap is reported, and compared in the greet observer against a
     * 10 second window.
     */
    private var greetClickTime: Long = 0
    /**
     * Holds the greet subscription; it is disposed and replaced on each attach and disposed on
     * detach.
     */
    private var disposable: Disposable? = null
    /**
     * Lazy, so the parser is built on first use rather than for every item view.
     */
    private val svgaParser: SVGAParser by lazy {
        SVGAParser(context)
    }

    constructor(context: Context) : this(context, null,0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Reads index 0 of the DynamicItemView styleable, then inflates with this view as root so the
     * layout's children are added directly; the synthetic view references are only valid after
     * inflate, which is why the listeners follow it.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.DynamicItemView)
        mViewType = a.getInt(0, TYPE_LIST)
        a.recycle()
        LayoutInflater.from(context).inflate(R.layout.dynamic_item_view, this)

        // 监听事件
        ivAvatar.setOnClickListener {
            listener?.onUserClicked(mData.uid)
        }
        rlUserInfo.setOnClickListener {
            listener?.onUserClicked(mData.uid)
        }
        tvContent.setOnClickListener {
            listener?.onDynamicClicked(mData)
        }
        // An empty listener still consumes the tap, so touches here do not fall through to the
        // item's own click handler and open the post.
        vGo2Live.setOnClickListener { }
        // A tap on any part of the item without its own listener opens the post.
        setOnClickListener {
            listener?.onDynamicClicked(mData)
        }
        tvContentAll.setOnClickListener {
            listener?.onDynamicClicked(mData)
        }
        llLike.setOnClickListener {
            listener?.onLikeClicked(mData)
        }
        llComment.setOnClickListener {
            listener?.onCommentClicked(mData)
        }
        rlPickup.setOnClickListener {
            // Returns early when UiUtils.isRapidCall reports a repeated tap.
            if (UiUtils.isRapidCall()) return@setOnClickListener
            // If this post is marked for manual greeting, the conversation screen with the author
            // opens directly; otherwise the tap time is stamped and the listener gets the author
            // id and post id.
            if (mData.isManualGreet()) {
                RongConversationActivity.start(context,
                                           mData.uid, mData.nickname, mData.headPic, false, false,
                                           2, "1")
            }
            else {
                greetClickTime = System.currentTimeMillis()
                listener?.onPickupClicked(mData.uid, mData.id)
            }
        }
        rlVideo.setOnClickListener {
            listener?.onVideoClicked(mData, this)
        }
        nineGridLayout.setOnItemClickListener { parent, view, index, id -> // 图片地址为空时不进入预览
            if (TextUtils.isEmpty(mData.pics.get(index).imgUrl) && TextUtils.isEmpty(mData.pics.get(index).thumbUrl)) return@setOnItemClickListener
            listener?.onImageClicked(mData, mData.pics.get(index))
        }

        ivDeleteDynamic.setOnClickListener { listener?.onDeleteClicked(mData) }
        // Passes the negated current follow state, so the listener receives the state being
        // requested; this view does not change mData itself.
        ivFollow.setOnClickListener { listener?.onFollowChanged(mData.uid, !mData.isAttention) }
        ivPickup.setCallback(object : SVGACallback {

            // When the pickup animation finishes, the animation view is hidden again so it
            // does not cover the button.
            override fun onFinished() {
                ivPickup.visibility = View.GONE
            }

            override fun onRepeat() {
            }

            override fun onStep(frame: Int, percentage: Double) {
            }

            override fun onPause() {
            }
        })
        // The video container gets a fixed 144 by 215 dp size; setVideoThumb sizes ivThumb inside
        // it on its own.
        var layoutParams = rlVideo.layoutParams
        layoutParams.width = 144.dp
        layoutParams.height = 215.dp
        rlVideo.layoutParams = layoutParams
    }

    private fun playGreetAnim() {
        // The animation view is shown before decoding starts; the decode is asynchronous, and the
        // onFinished callback set in the constructor hides it again.
        ivPickup.visibility = View.VISIBLE
        svgaParser.decodeFromAssets("friend_pickup.svga",object : SVGAParser.ParseCompletion{
            override fun onComplete(videoItem: SVGAVideoEntity) {
                // Guards against the view reference being gone by the time the asset finishes
                // decoding.
                if (ivPickup==null) return
                val drawable = SVGADrawable(videoItem)
                ivPickup.setImageDrawable(drawable)
                ivPickup.startAnimation()
            }
            override fun onError() {

            }
        })
    }

    /**
     * Only stores the type; the new layout shows up on the next setData.
     */
    fun setType(type: Int){
        mViewType = type
    }

    fun setOnDynamicClickListener(listener: DynamicActionListener?) {
        this.listener = listener
    }

    fun setVideoActionListener(listener: DynamicVideoListener) {
        this.mVideoListener = listener
    }

    var position: Int = 0

    /**
     * Set by setVideoThumb: 0 when the cover is taller than wide, 1 otherwise.
     */
    var renderMode = 0

    /**
     * On the first bind old is null, so the media area is always built. Later, != uses the bean's
     * equals. For example, rebinding a different bean whose videoUrl matches the old one only runs
     * refreshView, leaving the cover and player untouched, while a changed image post reloads its
     * grid.
     */
    fun setData(data: DynamicBean) {
        val old = if (::mData.isInitialized) mData else null
        mData = data
        refreshView()
        if (old != mData) {
            if (mData.videoInfo == null) {
                //更新视频封面
                refreshVideoAndImageView(mData)
            } else if (!isSameVideo(mData, old)) {//视频就比较一下地址
                //更新视频封面
                refreshVideoAndImageView(mData)
            }
        }
    }

    /**
     * Returns false when either bean or either videoInfo is missing, so a post that gains or loses
     * a video always counts as changed.
     */
    private fun isSameVideo(now: DynamicBean?, old: DynamicBean?): Boolean {
        if (now == null || old == null) return false
        if (now!!.videoInfo == null || old!!.videoInfo == null) return false
        return TextUtils.equals(now!!.videoInfo!!.videoUrl, old!!.videoInfo!!.videoUrl)
    }

    private var currentPosition: Int = 0
    private var playingUrl: String? = null
    private var isInDetailPlay = false

    fun setCurrentIsDetail(isCurrentd: Boolean) {
        isInDetailPlay = isCurrentd
    }

    @SuppressLint("SetTextI18n")
    private fun refreshView() {

        tvContent.text = mData.content
        // 内容
        if (TextUtils.isEmpty(mData.getContent())) {
            tvContent.visibility = View.GONE
            tvContentAll.visibility = View.GONE
        }
        else {
            // The user's own feed types show the full text with no expand label.
            if (mViewType == TYPE_MINE || mViewType == TYPE_MINE_DETAIL) {
                tvContent.maxLines = Integer.MAX_VALUE
                tvContent.visibility = View.VISIBLE
                tvContentAll.visibility = View.GONE
                tvContent.text = mData.getContent()
            }
            else {
                // Other types cap the text at three lines. The check is posted with a 100 ms delay
                // so the TextView has a layout; an ellipsis count above zero on the last line
                // means the text was cut, which shows the "show all" label. The catch covers a
                // layout that is not ready yet.
                tvContent.maxLines = 3
                tvContent.visibility = View.VISIBLE
                tvContent.text = mData.getContent()
                tvContent.postDelayed({
                                          try {
                                              if (tvContent.layout.getEllipsisCount(
                                                      tvContent.lineCount - 1) > 0) {
                                                  tvContentAll.visibility = View.VISIBLE
                                              }
                                              else {
                                                  tvContentAll.visibility = View.GONE
                                              }
                                          }
                                          catch (e: Exception) {
                                              e.printStackTrace()
                                          }
                                      }, 100)


            }
        }
        // 基本信息
        val male_female = if (mData.sex == 1) R.drawable.icon_boy_social else R.drawable.icon_girl_social
        val male_female_bg = if (mData.sex == 1) R.drawable.bg_user_male else R.drawable.bg_user_female
        val drawable = context.getResources().getDrawable(male_female)
        val bgDrawable = context.getResources().getDrawable(male_female_bg)
        // setCompoundDrawables draws nothing without bounds, so they are set from the drawable's
        // minimum size first.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tvGender.setCompoundDrawables(drawable, null, null, null)
        tvGender.setBackgroundDrawable(bgDrawable)
        tvGender.setText("" + mData.age)
        val defaultImageId = if (mData.sex == 1) R.drawable.boy else R.drawable.girl
        ImageLoaderFacade.getInstance().loadWithResourceIds(context, ivAvatar, mData.headPic,
                                                            defaultImageId, defaultImageId)
        tvNickName.text = UserInfoUtil.getName(mData.nickname, mData.remark)
        // The safe call makes the condition true for both null and empty, hiding the label in
        // either case.
        if (mData.constellation?.isEmpty() != false) {
            tvConstellation.visibility = View.GONE
        }
        else {
            tvConstellation.visibility = View.VISIBLE
        }
        tvConstellation.text = mData.constellation

        if (mData.sex == 1) {
            tvConstellation.setBackgroundResource(R.drawable.bg_user_constellation_male)
        }
        else {
            tvConstellation.setBackgroundResource(R.drawable.bg_user_constellation_female)
        }
        ivChatWith.visibility = if (SwitchUtil.isChatWith(mData.sex)) View.VISIBLE else View.GONE
        // Posts marked for manual greeting show a message button instead of the hi button.
        if (!mData.isManualGreet()) {
            if (UserInfoConfig.getInstance().sex == 1) {
                btnPickup.setBackgroundResource(R.drawable.btn_moments_hi_nor)
            }
            else {
                btnPickup.setBackgroundResource(R.drawable.btn_moments_hi_nor)
            }
        }
        else {
            btnPickup.setBackgroundResource(R.drawable.btn_moments_message_nor)
        }
        if (mData.isLike()) {
            ivIsLike.setImageResource(R.drawable.btn_moments_like_pre)
        }
        else {
            ivIsLike.setImageResource(R.drawable.btn_moments_like_nor)
        }
        // A null or empty distance shows the city alone; city "A" with distance "2km" shows "A ·
        // 2km".
        if (mData.distance?.isEmpty() != false) {
            tvLocation.setText(mData.city)
        }
        else {
            tvLocation.setText(mData.city + " · " + mData.distance)
        }
        // INVISIBLE rather than GONE keeps the counter's space, so the like and comment row does
        // not shift when a count is zero.
        if (mData.likeNum <= 0) {
            tvLikeCount.visibility = View.INVISIBLE
        }
        else {
            tvLikeCount.visibility = View.VISIBLE
            tvLikeCount.setText(mData.likeNum.toString())
        }
        if (mData.replyNum <= 0) {
            tvCommentCount.visibility = View.INVISIBLE
        }
        else {
            tvCommentCount.visibility = View.VISIBLE
            tvCommentCount.setText(mData.replyNum.toString())
        }
        //检测认证状态
        if (mData.isTpAuth) {
            ivIsAuth.visibility = View.VISIBLE
        }
        else {
            ivIsAuth.visibility = View.GONE
        }
        //检测实名认证
        val apiResult = mData.identityVerify == 1
        ivRealName.visibility = if (apiResult) View.VISIBLE else View.GONE

        // The newcomer badge can show only for sex value 1.
        if (mData.sex == 1) {
            ivNewOne.visibility = if (mData.novice) View.VISIBLE else View.GONE
        }
        else {
            ivNewOne.visibility = View.GONE
        }

        tvNickName.text = UserInfoUtil.getName(mData.nickname, mData.remark)
        // With no views the time is shown alone; otherwise the format string receives addTime and
        // viewNum in that order.
        if (mData.viewNum == 0) {
            tvTime.text = mData.addTime
        }
        else {
            val format = context.getString(R.string.dynamic_viewer_count)
            val text = String.format(format, mData.addTime, mData.viewNum)
            tvTime.text = text
        }
        when (mViewType) {
            TYPE_LIST -> {
                if (AppConfig.getInstance().isCheckMode) {
                    rlPickup.visibility = View.GONE
                }
                else {
                    rlPickup.visibility = View.VISIBLE
                }
                ivDeleteDynamic.visibility = View.GONE
                ivFollow.visibility = View.GONE
                ivFollow.visibility = View.GONE
                if (!AppConfig.getInstance().isCheckMode) {
                    // VIP levels 1 and 4 show the monthly icon, 2 the seasonal and 3 the yearly;
                    // any other level hides it. The logo is only updated outside check mode.
                    when (mData.getVipLevel()) {
                        1, 4 -> {
                            ivVipLogo.visibility = View.VISIBLE
                            ivVipLogo.setImageResource(R.drawable.icon_vip_month)
                        }
                        2 -> {
                            ivVipLogo.visibility = View.VISIBLE
                            ivVipLogo.setImageResource(R.drawable.icon_vip_season)
                        }
                        3 -> {
                            ivVipLogo.visibility = View.VISIBLE
                            ivVipLogo.setImageResource(R.drawable.icon_vip_year)
                        }
                        else -> {
                            ivVipLogo.visibility = View.GONE
                        }
                    }
                }
            }
            TYPE_DETAIL -> {
                rlPickup.visibility = View.GONE
                ivDeleteDynamic.visibility = View.VISIBLE
                ivFollow.visibility = View.GONE
                ivFollow.visibility = View.GONE


            }
            TYPE_MINE -> {
                if (AppConfig.getInstance()!!.isCheckMode) {
                    rlPickup.visibility = View.GONE
                }
                else {
                    rlPickup.visibility = View.VISIBLE
                }
                ivDeleteDynamic.visibility = View.GONE
                ivFollow.visibility = View.VISIBLE
                // The follow button stays visible only while the viewer does not follow the
                // author.
                if (mData.isAttention) {
                    ivFollow.visibility = View.GONE
                }
                else {
                    ivFollow.visibility = View.VISIBLE
                }
                ivVipLogo.visibility = View.GONE
                tvNickName.setMaxEms(7)
            }
            TYPE_MINE_DETAIL -> {
                rlPickup.visibility = View.GONE
                ivDeleteDynamic.visibility = View.GONE
                ivFollow.visibility = View.GONE
                ivFollow.visibility = View.GONE
            }
            // The profile-page type hides the author block and pickup, and shows its own reviewing
            // label when status is 0.
            TYPE_USER_INFO -> {
                llBasicInfo.visibility = View.GONE
                rlPickup.visibility = View.GONE
                tvUserDynamicChecking.visibility = if (mData.status == 0) View.VISIBLE else View.GONE
            }
            else -> {
            }
        }
        // Runs after the type switch, so the pickup button is hidden on the viewer's own posts
        // whatever the view type.
        if (TextUtils.equals(UserInfoConfig.getInstance().id, mData.uid)) {
            rlPickup.visibility = View.GONE
        }

        // A status of 0 shows the reviewing label in every view type.
        tvChecking.visibility = if (mData.status == 0) View.VISIBLE else View.GONE
    }

    private fun refreshVideoAndImageView(bean: DynamicBean) {
        // A post counts as video only when videoInfo exists and its URL is non-empty; anything
        // else falls to the image grid.
        val flag = bean.videoInfo != null && !TextUtils.isEmpty(
            bean.videoInfo!!.videoUrl)
        if (flag) {
            nineGridLayout.visibility = View.GONE
            vLiveDynamicCover.visibility = View.GONE
            vGo2Live.visibility = View.GONE
            rlVideo.visibility = View.VISIBLE
            vBottomOperation.visibility = View.VISIBLE
            // While loading, the placeholder goes through setVideoThumb. On failure the thumb is
            // sized as a portrait frame, 0.4 of screen width by 1.78 times that: a 1080 px screen
            // gives 432 by 768 px, with the default thumb on a black background.
            ImageLoaderFacade.getInstance()
                    .loadWithCallbackAutoSize(context, bean.videoInfo!!.coverUrl,
                                              object : ImageLoadCallback {
                                                  override fun onLoadFailed(
                                                          e: Exception?,
                                                          errorDrawable: Drawable?) {
                                                      val v = ivThumb
                                                      val layoutParams = v.layoutParams
                                                      layoutParams.width =
                                                              (ScreenUtils.getScreenWidth(context) * 0.4).toInt()
                                                      layoutParams.height =
                                                              (ScreenUtils.getScreenWidth(context) * 0.4 * 1.78).toInt()
                                                      v.scaleType = ImageView.ScaleType.CENTER_CROP
                                                      v.layoutParams = layoutParams
                                                      ivThumb.setImageResource(
                                                              R.drawable.normal_video_thumb)
                                                      rlVideo.setBackgroundColor(
                                                              UiUtils.getColorById(
                                                                      R.color.black))
                                                  }

                                                  override fun onResourceReady(resource: Drawable?) {}

                                                  override fun onLoadCleared(placeholder: Drawable?) {
                                                      ivThumb.setImageResource(
                                                              R.drawable.normal_video_thumb)
                                                  }

                                                  override fun onLoadStarted(placeholder: Drawable?) {
                                                      setVideoThumb(placeholder)
                                                      rlVideo.setBackgroundColor(
                                                              UiUtils.getColorById(
                                                                      R.color.black))
                                                  }
                                              })
            // With auto play on and currentPosition at 1, the play request goes out and playingUrl
            // is left as it was.
            if (autoStartPlay && 1 == currentPosition) {
                playVideo(bean.videoInfo!!.videoUrl)
                return
            }
            playingUrl = null
        }
        else {

            // A null or empty list hides the grid, but setImagesData still gets the list so the
            // grid's contents stay in step with the bean.
            if (bean.pics == null || bean.pics.size == 0) {
                nineGridLayout.visibility = View.GONE
            }
            else {
                nineGridLayout.visibility = View.VISIBLE
            }
            nineGridLayout.setImagesData(bean.pics)
            vBottomOperation.visibility = View.VISIBLE
            rlVideo!!.visibility = View.GONE
            vLiveDynamicCover.visibility = View.GONE
            vGo2Live.visibility = View.GONE
            playingUrl = null
        }
    }

    private fun playVideo(url: String) {
        // Does not play anything itself; the video listener decides what to do with the URL.
        mVideoListener?.onPlayRequested(url)
    }

    /**
     * A null or empty URL returns at once. Both callbacks return true, so Glide delivers the
     * result to no target; submit starts the request without a view.
     */
    private fun loadVideoThumb(url: String?) {
        if (url?.isEmpty() ?: true) {
            return
        }
        Glide.with(context).load(url).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean): Boolean {
                if (ivThumb != null) {
                    ivThumb.setImageResource(R.drawable.normal_video_thumb)
                }

                return true
            }

            override fun onResourceReady(resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean): Boolean {
                setVideoThumb(resource)
                return true
            }
        }).submit()
    }

    /**
     * Reports the render mode with the current video URL, or an empty string when there is none,
     * then sizes the thumb to 0.4 of screen width. A portrait cover uses a fixed 1.78 ratio. For
     * any other cover the height follows its own ratio: a 1280 by 720 cover on a 1080 px screen
     * becomes 432 by 243 px. A null drawable shows the default thumb.
     */
    private fun setVideoThumb(drawable: Drawable?) {
        if (null != drawable) {
            if (drawable.intrinsicHeight > drawable.intrinsicWidth) {
                //竖图
                renderMode = 0
                if (mData.videoInfo != null) {
                    mVideoListener?.onRenderModeChanged(renderMode, mData.videoInfo!!.videoUrl)
                }
                else {
                    mVideoListener?.onRenderModeChanged(renderMode, "")
                }
                val v = ivThumb
                val layoutParams = v.layoutParams
                layoutParams.width = (ScreenUtils.getScreenWidth(context) * 0.4).toInt()
                layoutParams.height = (ScreenUtils.getScreenWidth(context) * 0.4 * 1.78).toInt()
                v.scaleType = ImageView.ScaleType.CENTER_CROP
                v.layoutParams = layoutParams
            }
            else {
                renderMode = 1
                if (mData.videoInfo != null) {
                    mVideoListener?.onRenderModeChanged(renderMode, mData.videoInfo!!.videoUrl)
                }
                else {
                    mVideoListener?.onRenderModeChanged(renderMode, "")
                }
                val v = ivThumb
                val layoutParams = v.layoutParams
                layoutParams.width = (ScreenUtils.getScreenWidth(context) * 0.4).toInt()
                layoutParams.height = (drawable.intrinsicHeight.toFloat() / drawable.intrinsicWidth * layoutParams.width).toInt()
                v.scaleType = ImageView.ScaleType.CENTER_CROP
                v.layoutParams = layoutParams
            }
            ivThumb.setImageDrawable(drawable)
        }
        else {
            ivThumb.setImageResource(R.drawable.normal_video_thumb)
        }
    }

    /**
     * Shows the cover and play button together.
     */
    fun showThumb() {
        ivThumb.visibility = View.VISIBLE
        ivButton.visibility = View.VISIBLE
    }

    fun clearVideoLayout() {
        // Removes whatever player views were added to the video container.
        videoViewLayout?.removeAllViews()
    }

    /**
     * Hides the cover and play button together.
     */
    fun hideThumb() {
        ivThumb.visibility = View.GONE
        ivButton.visibility = View.GONE
    }

    /**
     * Exposes the container that holds player views.
     */
    fun getVideoLayout(): FrameLayout? {
        return videoViewLayout
    }

    fun setPaddingll(left: Int, top: Int, right: Int, bottom: Int) {
        ll.setPadding(left, top, right, bottom)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Logger.warn(TAG, "onAttachedToWindow $this")
        // Any earlier subscription is disposed first, so an attach without a matching detach does
        // not leave two subscriptions running.
        if (disposable?.isDisposed == false) {
            disposable?.dispose()
        }
        disposable = GreetManager.getInstance().observeGreets().subscribe(object : Consumer<GreetObserverModel> {
            override fun accept(model: GreetObserverModel) {
                // Events are matched to this item by post id and checked against the 10 second
                // window after the last greet tap.
                if (model.getDynamicId() == mData.id) {
                    if (System.currentTimeMillis() - greetClickTime < 10 * 1000) {
                        // 10秒内点击过打招呼，此处不做处理
                    }
                }
            }

        })

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The video listener is dropped here, so after a re-attach setVideoActionListener must be
        // called again before play requests or render modes reach anyone.
        mVideoListener = null
        Logger.warn(TAG, "onDetachedFromWindow $this")
        if (disposable?.isDisposed == false) {
            disposable?.dispose()
        }
    }

    companion object {
        /**
         * Values compared against mViewType; TYPE_LIST is also the fallback when the XML attribute
         * is absent.
         */
        const val TYPE_LIST = 1
        const val TYPE_DETAIL = 2
        const val TYPE_MINE = 3
        const val TYPE_MINE_DETAIL = 4
        const val TYPE_USER_INFO = 5
        const val STATUS_PLAY = 1
        const val STATUS_NORMAL = 0

        const val TAG = "DynamicItemView"
    }
}
