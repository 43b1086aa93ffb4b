/*
 * Binds voice-room seat entries (WheatInfoBean) into a RecyclerView through the multitype
 * ItemViewBinder. onCreateViewHolder inflates the item layout and passes the optional click
 * callback to each ViewHolder, and onBindViewHolder forwards the bean to ViewHolder.bind. bind
 * picks a seat badge by adapter position, then shows either an empty-seat look or the occupant's
 * name, avatar, frame, charm and mic state. The sound-wave SVGA is decoded asynchronously, and the
 * holder remembers its last bound bean so that a late decode result for a recycled row is dropped.
 */
package com.gj.rong.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.rong.R
import com.gj.rong.model.WheatInfoBean
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.UiUtils

class RoomVoiceGuestItemBinder(
        val block: ((WheatInfoBean) -> Unit)? = null
) : ItemViewBinder<WheatInfoBean, RoomVoiceGuestItemBinder.ViewHolder>() {

    private val TAG = "RoomVoiceGuestItemBinde"
    /**
     * Seat badges are indexed by adapter position, so position 0 gets the first drawable and
     * position 7 the eighth.
     */
    val lvs = arrayOf(
            R.drawable.icon_chatroom_seat_1,
            R.drawable.icon_chatroom_seat_2,
            R.drawable.icon_chatroom_seat_3,
            R.drawable.icon_chatroom_seat_4,
            R.drawable.icon_chatroom_seat_5,
            R.drawable.icon_chatroom_seat_6,
            R.drawable.icon_chatroom_seat_7,
            R.drawable.icon_chatroom_seat_8
    )


    override fun onCreateViewHolder(inflater: LayoutInflater, viewGroup: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_room_voice_guest, viewGroup, false)
        return ViewHolder(view, block)
    }

    override fun onBindViewHolder(holder: ViewHolder, wheatInfoBean: WheatInfoBean) {
        holder.bind(wheatInfoBean)
    }

    /**
     * Declared inner so that bind can read the outer lvs array and TAG; block is the same callback
     * the binder received.
     */
    inner class ViewHolder(itemView: View, val block: ((WheatInfoBean) -> Unit)? = null) : RecyclerView.ViewHolder(itemView) {

        val ivAvatar: CornerImageView by lazy { itemView.findViewById<CornerImageView>(R.id.ivAvatar) }
        val ivLv: ImageView by lazy { itemView.findViewById<ImageView>(R.id.ivLv) }
        /**
         * Each view is looked up once, on first access, by the initializer object passed to lazy,
         * and later binds of a recycled holder reuse it.
         */
        val ivMute: ImageView by lazy(MuteIconFinder(itemView))
        val ivFamilyFrame: ImageView by lazy { itemView.findViewById<ImageView>(R.id.ivFamilyFrame) }
        val tvCharm: TextView by lazy(CharmTextFinder(itemView))
        val tvName: TextView by lazy(NameTextFinder(itemView))
        val ivSonic: SVGAImageView by lazy(SonicViewFinder(itemView))
        val parser: SVGAParser by lazy(SvgaParserFactory(itemView))
        /**
         * Set at the start of every bind, so the SVGA completion callback can test by identity
         * whether its bean is still the one shown.
         */
        private var boundBean: WheatInfoBean? = null

        fun bind(wheatInfoBean: WheatInfoBean) {
            boundBean = wheatInfoBean

            // The size check keeps positions past the array from indexing out of range; such rows
            // keep whatever badge image they held before.
            if (lvs.size > adapterPosition) {
                // 有人且角色为6时显示游客座位图标
                val lvRes = if (wheatInfoBean.uid.isNotEmpty() && wheatInfoBean.familyRole == 6)
                    R.drawable.icon_chatroom_seat_traveler else lvs[adapterPosition]
                ivLv.setImageResource(lvRes)
            }

            // The listener is replaced on every bind so that a click passes the currently bound
            // bean; when block is null, a click does nothing.
            itemView.setOnClickListener { block?.invoke(wheatInfoBean) }
            // An empty uid marks a vacant seat. Every occupant view is reset explicitly because a
            // recycled holder may still show a previous occupant.
            if (wheatInfoBean.uid.isEmpty()) {
                tvCharm.visibility = View.GONE
                tvName.setText(R.string.voice_vacant)
                ivAvatar.setImageResource(R.drawable.btn_chatroom_seat_empty)
                ivFamilyFrame.setImageDrawable(null)
                ivSonic.stopAnimation(true)
                ivMute.visibility = View.GONE
            } else {
                tvName.text = wheatInfoBean.nickname
                // The avatar corners are rounded with a 5dp radius, converted to pixels.
                ImageLoaderFacade.getInstance().loadRounded(ivAvatar.context, ivAvatar, wheatInfoBean.headPic, UiUtils.dpToPx(5))
                ImageLoaderFacade.getInstance().loadPlain(ivFamilyFrame.context, ivFamilyFrame, wheatInfoBean.familyFrame)
                tvCharm.text = wheatInfoBean.charm.toString()
                tvCharm.visibility = View.VISIBLE
                // micStatus 0 means the mic is open. The sonic animation runs only when the mic is
                // open and isPlaying is set. Both other cases stop it with ivSonic.stopAnimation(true).
                if (wheatInfoBean.micStatus == 0) {
                    ivMute.visibility = View.GONE
                    if (wheatInfoBean.isPlay) {
                        // 播放语音房声波图片
                        parser.decodeFromAssets("voice_room.svga", object : SVGAParser.ParseCompletion {
                            override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {
                                // Returns early unless this bean is still the bound one and is
                                // still occupied, mic open and playing, so a stale result cannot
                                // start the animation on a row that has moved on.
                                if (boundBean !== wheatInfoBean || wheatInfoBean.uid.isEmpty() || wheatInfoBean.micStatus != 0 || !wheatInfoBean.isPlay) return
                                ivSonic?.let {
                                    val drawable = SVGADrawable(svgaVideoEntity)
                                    ivSonic.setImageDrawable(drawable)
                                    ivSonic.startAnimation()
                                }
                            }

                            override fun onError() {
                                // On failure only an error is logged, and ivSonic keeps its
                                // previous state.
                                Logger.error(TAG, "语音房声波播放失败")
                            }
                        })
                    } else {
                        ivSonic.stopAnimation(true)
                    }
                } else {
                    ivSonic.stopAnimation(true)
                    // The mute icon shows for any micStatus other than 0.
                    ivMute.visibility = View.VISIBLE
                }
            }
        }
    }
}
