/*
 * Shows one story passed in as the intent extra "storyDetail": a picture banner, the couple's
 * avatars, the author's name and time, the content and a like counter. initData fills the views
 * from that bean and builds the banner, while setEventsListeners wires the clicks to the view
 * model and observes its two LiveData results. A like tap hands the bean to storyLike, and when
 * notifyData emits true the counter is redrawn from the bean, which is then returned to the caller
 * as the "data" result extra. A delete goes through a confirm dialog to deleteStory, and
 * storyDelete emitting true closes the screen with RESULT_OK.
 */
package com.zenlemex.chatapp.story.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.lormedex.calridex.ui.dialog.CommonDialogs
import cn.lormedex.calridex.ui.dialog.DialogCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lormedex.calridex.imagebrowser.ImageBrowserActivity
import com.lormedex.calridex.ui.widget.banner.BannerView
import com.lormedex.calridex.ui.widget.banner.PagerIndicator
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.image.ImageLoaderFacade
import com.zenlemex.chatapp.story.model.StoryDetailBean
import com.zenlemex.chatapp.story.viewmodel.StoryDetailViewModel
import com.zenlemex.chatapp.utils.ActivityJumpUtil
import com.llanyu.yll.R
import tv.zenlemex.core.util.UiUtils

class StoryDetailActivity : BaseMFragmentActivity() {
    /**
     * Created lazily on first use and scoped to this activity through ViewModelProvider, so both
     * observers and all click handlers share one instance.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(StoryDetailViewModel::class.java)
    }
    /**
     * Casting a missing extra to the non-null type throws on first access, so the activity needs
     * "storyDetail" in its intent.
     */
    private val storyDetailBean by lazy {
        intent.extras?.get("storyDetail") as StoryDetailBean


    }
    override fun getLayoutRes(): Int {
        return R.layout.activity_story_detail
    }

    override fun initWidgets() {
    }

    /**
     * Filled once by initBanner with the cover first and the dating pictures after it, so banner
     * position 0 is always the cover; both the image binder and the click handler index into it.
     */
    val photoList = arrayListOf<String>()
    private fun initBanner() {
        findViewById<BannerView>(R.id.vBannerView).setPagerIndicator(findViewById<PagerIndicator>(R.id.indicator))
        findViewById<BannerView>(R.id.vBannerView).setFitItemAdapter(object : BannerView.ImageBinder {
            override fun bindImage(view: ImageView, position: Int) {
                // Empty entries stay in the list here, so the banner keeps one page per entry,
                // including blank ones.
                val imgUrl = photoList[position]
                view.scaleType = ImageView.ScaleType.FIT_CENTER
                Glide.with(this@StoryDetailActivity)
                        .load(imgUrl)
                        .apply(RequestOptions().placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading))
                        .into(view)
            }
        })

        findViewById<BannerView>(R.id.vBannerView).setOnItemClickListener(object : BannerView.OnItemClickListener {
            override fun onItemClick(position: Int) {
                if (UiUtils.isRapidCall()) {
                    return
                }
                // Example: photoList ["c", "", "x", "y"] with a tap on position 3 gives pics ["c",
                // "x", "y"] and index 3 - 1 = 2, which is "y".
                val pics = arrayListOf<String>()
                photoList.forEach {
                    if (!TextUtils.isEmpty(it)) {
                        pics.add(if (it.indexOf("://") == -1) "file://$it" else it)
                    }
                }
                // Empty entries are dropped, so the position is shifted back by those before the tapped one.
                ImageBrowserActivity.start(this@StoryDetailActivity, pics, position - photoList.take(position).count { TextUtils.isEmpty(it) }, false)
            }
        })

        // Autoplay is chosen from datingPics alone: with none, the cover is the only page and
        // autoplay is off.
        if (storyDetailBean.datingPics.isEmpty()) {
            findViewById<BannerView>(R.id.vBannerView).setAutoPlayable(false)
        } else {
            findViewById<BannerView>(R.id.vBannerView).setAutoPlayable(true)
        }

        // The list is filled after the adapter and listeners are set, and setData then hands the
        // finished list to the banner.
        photoList.add(storyDetailBean.coverPic)
        photoList.addAll(storyDetailBean.datingPics)
        findViewById<BannerView>(R.id.vBannerView).setData(photoList)



    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun setEventsListeners() {
        // Rereads likeCount and myLikeStatus from storyDetailBean, the same object passed to
        // storyLike, and applies the same styling as initData.
        viewModel.notifyData.observe(this, Observer {
            if (it) {
                findViewById<TextView>(R.id.tvNum).text = storyDetailBean.likeCount.toString()
                // A myLikeStatus of 0 selects the grey color and the like icon, and any other
                // value selects the liked color and icon.
                findViewById<TextView>(R.id.tvNum).setTextColor(UiUtils.getColorById(if (storyDetailBean.myLikeStatus == 0) R.color.a_text_color_666666 else R.color.color_blessing))
                val drawable = findViewById<TextView>(R.id.tvNum).context.resources.getDrawable(if (storyDetailBean.myLikeStatus == 0) R.drawable.icon_lovestory_like else R.drawable.icon_lovestory_liked)
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                findViewById<TextView>(R.id.tvNum).setCompoundDrawables(drawable, null, null, null)
                // The bean is placed back into this activity's own intent, which is then sent as
                // the result so the caller receives the current like state.
                intent.putExtra("data", storyDetailBean)
                setResult(Activity.RESULT_OK, intent)
            }
        })
        viewModel.storyDelete.observe(this, Observer {
            if (it) {
                // This result carries no data intent, unlike the like result, so the caller gets
                // only RESULT_OK.
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.ivDelete).setOnClickListener {
            if (UiUtils.isRapidCall()) {
                return@setOnClickListener
            }
            viewModel.deleteStory(storyDetailBean.id)
        }
        findViewById<ImageView>(R.id.ivHead1).setOnClickListener {
            if (UiUtils.isRapidCall()) {
                return@setOnClickListener
            }

            // Needs couple to hold at least two entries, as do the ivHead2 handler and initData,
            // or the index throws.
            ActivityJumpUtil.toPersonInfoActivity(this, storyDetailBean.couple[0].uid, 0)
        }
        findViewById<ImageView>(R.id.ivHead2).setOnClickListener {
            if (UiUtils.isRapidCall()) {
                return@setOnClickListener
            }
            ActivityJumpUtil.toPersonInfoActivity(this, storyDetailBean.couple[1].uid, 0)
        }
        findViewById<ImageView>(R.id.ivAvatar).setOnClickListener {
            if (UiUtils.isRapidCall()) {
                return@setOnClickListener
            }
            // The large avatar opens the same profile as ivHead1, couple[0].
            ActivityJumpUtil.toPersonInfoActivity(this, storyDetailBean.couple[0].uid, 0)
        }
        findViewById<TextView>(R.id.tvNum).setOnClickListener {
            if (UiUtils.isRapidCall()) {
                return@setOnClickListener
            }
            viewModel.storyLike(storyDetailBean)
        }
        // Replaces the direct-delete listener above with one that asks for confirmation first.
        findViewById<ImageView>(R.id.ivDelete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (UiUtils.isRapidCall()) {
                    return
                }
                // The delete request runs from onNegative, and onPositive does nothing.
                CommonDialogs.showConfirmDialog(this@StoryDetailActivity, null, SpannableString(UiUtils.getString(R.string.story_delete_tips)), UiUtils.getString(R.string.cancel), UiUtils.getString(R.string.delete), true, true, object : DialogCallback {
                    override fun onPositive() {
                    }

                    override fun onNegative() {
                        viewModel.deleteStory(storyDetailBean.id)
                    }

                })
            }

        })
    }

    @SuppressLint("UseCompatLoadingForDrawables", "SetTextI18n")
    override fun initData(savedInstanceState: Bundle?) {
        // Built before the text views are filled, and runs once per call, so a second call would
        // append the pictures to photoList again.
        initBanner()
        // Both heads load through loadTransformed with 10, while the avatar below uses the plain
        // load.
        ImageLoaderFacade.getInstance().loadTransformed(UiUtils.getContext(), findViewById<ImageView>(R.id.ivHead1), storyDetailBean.couple[0].headPic, 10)
        ImageLoaderFacade.getInstance().loadTransformed(UiUtils.getContext(), findViewById<ImageView>(R.id.ivHead2), storyDetailBean.couple[1].headPic, 10)
        ImageLoaderFacade.getInstance().load(UiUtils.getContext(), findViewById<ImageView>(R.id.ivAvatar), storyDetailBean.couple[0].headPic)
        // Joins the first partner's nickname and addTime with a single space.
        findViewById<TextView>(R.id.tvName).text = storyDetailBean.couple[0].nickname + " " + storyDetailBean.addTime
        findViewById<TextView>(R.id.tvNum).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvNum).text = storyDetailBean.likeCount.toString()
        findViewById<TextView>(R.id.tvNum).setTextColor(UiUtils.getColorById(if (storyDetailBean.myLikeStatus == 0) R.color.a_text_color_666666 else R.color.color_blessing))
        val drawable = findViewById<TextView>(R.id.tvNum).context.resources.getDrawable(if (storyDetailBean.myLikeStatus == 0) R.drawable.icon_lovestory_like else R.drawable.icon_lovestory_liked)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        findViewById<TextView>(R.id.tvNum).setCompoundDrawables(drawable, null, null, null)
        findViewById<TextView>(R.id.tvContent).text = storyDetailBean.content
        // Delete is offered only when isMy is true and status equals 1, and in every other case
        // the button is removed from the layout.
        findViewById<ImageView>(R.id.ivDelete).visibility = if (storyDetailBean.isMy && storyDetailBean.status == 1) View.VISIBLE else View.GONE
    }
}
