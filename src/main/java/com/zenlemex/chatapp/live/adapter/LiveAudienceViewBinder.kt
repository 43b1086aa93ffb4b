/*
 * Fills the rows of an audience list and sends each row tap to the callback given to the binder.
 * The binder creates one ViewHolder for each inflated row and passes it that same callback.
 * onBindViewHolder stores the entry in the holder, then sets the avatar, the avatar frame, the
 * rank badge, the nickname and a line of badge images. The click listener is attached once, when
 * the holder is built, and reads whatever entry was stored last, so bind must run before any tap.
 * getMedals builds all the badge images into one SpannableStringBuilder.
 */
package com.zenlemex.chatapp.live.adapter

import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.utils.AppStatus
import com.gj.basemodule.utils.Utils
import com.gj.rong.utils.dpToPx
import com.zenlemex.chatapp.live.model.LiveAudience
import com.llanyu.yll.R
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_live_audience.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.UiUtils

/**
 * Description: 观众列表
 */
class LiveAudienceViewBinder(private val block: (data: LiveAudience) -> Unit) : ItemViewBinder<LiveAudience,
        LiveAudienceViewBinder.ViewHolder>() {

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself; every holder
     * receives the binder's block.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
            ViewHolder(inflater.inflate(R.layout.item_live_audience, parent, false), block)

    override fun onBindViewHolder(holder: ViewHolder, data: LiveAudience) {
        holder.bind(data)
    }

    /**
     * With SPARSE_ARRAY caching, the synthetic view properties such as ivAvatar and tvNickname
     * look up each view once per holder instead of calling findViewById on every bind.
     */
    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View, private val block: (data: LiveAudience) -> Unit) : RecyclerView.ViewHolder(containerView),
            LayoutContainer {
        init {
            // The lambda reads the lateinit data when the row is tapped, not here, so a tap before
            // the first bind would throw UninitializedPropertyAccessException.
            containerView.setOnClickListener {
                block(data)
            }
        }

        private lateinit var data: LiveAudience

        fun bind(data: LiveAudience) {
            // Stored first so the single click listener, which outlives recycling, reports the
            // entry that is currently shown.
            this.data = data


            containerView.run {

                //头像
                val options = RequestOptions()
                        .placeholder(R.drawable.bg_user_default)
                // Glide is tied to the row view, so its requests follow that view's lifecycle; the
                // placeholder shows while the avatar loads.
                Glide.with(containerView)
                        .load(data.avatar())
                        .apply(options)
                        .listener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                // 图片渲染失败回调
                                ivAvatar.setImageResource(R.drawable.bg_user_default)
                                // Returning true tells Glide the failure is handled, so it does
                                // not set an error drawable itself, and the default image set just
                                // above stays.
                                return true
                            }

                            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                // Returning false lets Glide put the loaded drawable into ivAvatar
                                // as usual.
                                return false
                            }
                        })
                        .into(ivAvatar)

                //头像框
                if (data.avatarBox().isNullOrEmpty()) {
                    // Hidden when the frame is null or empty, so a recycled row does not keep
                    // showing the previous user's frame.
                    iv_avatar_box.visibility = View.GONE
                } else {
                    iv_avatar_box.visibility = View.VISIBLE
                    Glide.with(containerView)
                            .load(data.avatarBox())
                            .into(iv_avatar_box)
                }



                //排名图标
                    if (data.onlineStatus() == 0){
                        // An onlineStatus of 0 removes the rank decoration whatever the row's
                        // position.
                        ivOnlineNoIc.visibility = View.GONE
                        ivOnlineBg.background = null
                    }else{
                    ivOnlineNoIc.visibility = View.VISIBLE
                    // position is the holder's RecyclerView position; for example, the third row
                    // (2) gets the no3 icon and the fea36a circle, while position 3 and later get
                    // neither.
                    when (position) {
                        0 -> {
                            ivOnlineNoIc.setImageResource(R.drawable.icon_live_voice_no1)
                            ivOnlineBg.setBackgroundResource(R.drawable.bg_circle_ffc73e)
                        }
                        1 -> {
                            ivOnlineNoIc.setImageResource(R.drawable.icon_live_voice_no2)
                            ivOnlineBg.setBackgroundResource(R.drawable.bg_circle_bbbdf3)
                        }
                        2 -> {
                            ivOnlineNoIc.setImageResource(R.drawable.icon_live_voice_no3)
                            ivOnlineBg.setBackgroundResource(R.drawable.bg_circle_fea36a)
                        }
                        else -> {
                            // Visibility is reset to VISIBLE before this when, so a recycled
                            // holder that was hidden once shows the icon again in rows 0 to 2.
                            ivOnlineNoIc.visibility = View.GONE
                            ivOnlineBg.background = null
                        }
                    }}

                tvNickname.text = data.nickname()
                // The spans are sized and loaded against tvBadges itself.
                tvBadges.text = getMedals(data, tvBadges)
            }
        }

        /**
         * Appends icons in a fixed order: wealth level, user type 6, user model, user type 3,
         * guard, then medals, each preceded by a space; returns an empty builder when none apply.
         */
        private fun getMedals(item: LiveAudience, textView: TextView): SpannableStringBuilder {
            val spannableStringBuilder = SpannableStringBuilder()
            // Only -1 skips the icon; a null level is not -1, so it passes and is drawn as level
            // 1.
            if (item.wealthLevel() != -1) {
                spannableStringBuilder.append(" ").append(
                        Utils.getImageToSpannableString(textView,
                                Utils.getWealthLevelUrl(item.wealthLevel() ?: 1),
                                UiUtils.getDimension(R.dimen.icon_level_width).toInt(),
                                UiUtils.getDimension(R.dimen.icon_level_height).toInt()
                        ))
            }
            // Type "6" is placed before the user model icon, while type "3" is placed after it, so
            // the two type icons sit at different spots.
            if (!TextUtils.isEmpty(item.userType()) && "6" == item.userType()) {
                spannableStringBuilder.append(" ").append(
                        Utils.getImageToSpannableString(
                                Utils.getFiledDrawable("usertype_", item.userType()), 17.dpToPx()
                        ))

            }
            // The image URL is the AppConfig base joined with the model value, drawn at 60 by 19
            // dp, and skipped while AppStatus reports user models hidden.
            if (!TextUtils.isEmpty(item.userModel()) && !AppStatus.isUserModelHidden()) {
                spannableStringBuilder.append(" ").append(
                        Utils.getImageToSpannableString(
                                textView, AppConfig.getInstance().usermodel_base + item.userModel(),
                                60.dpToPx(),
                                19.dpToPx()
                        ))
            }
            if (!TextUtils.isEmpty(item.userType()) && "3" == item.userType()) {
                spannableStringBuilder.append(" ").append(
                        Utils.getImageToSpannableString(
                                Utils.getFiledDrawable("usertype_", item.userType()), 17.dpToPx()
                        ))

            }
            // The drawable name is "user_guard_level_" followed by the guard level as text.
            if (item.isGuard()) {
                spannableStringBuilder.append(" ").append(
                        Utils.getImageToSpannableString(
                                Utils.getFiledDrawable("user_guard_level_", item.guardLevel().toString()), Utils.dpToPx(17f)
                        ))
            }

            // A null medal list appends nothing.
            item.medals()?.forEach {
                val medalModelUri = Utils.getModelUri(it)

                val height = UiUtils.dpToPx(17)
                // Keeps the medal's aspect ratio: if 17 dp comes to 51 px and rate is 2.0, the
                // width is 102 px.
                val width = (height * medalModelUri.rate).toInt()
                val url = medalModelUri.url
                spannableStringBuilder.append(" ").append(
                        Utils.getImageToSpannableString(
                                textView,
                                url,
                                width,
                                height
                        ))
            }
            return spannableStringBuilder
        }
    }
}
