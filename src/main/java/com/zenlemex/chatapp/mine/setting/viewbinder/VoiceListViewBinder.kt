/*
 * Binds audio-clip rows of a RecyclerView list through a MultiType item binder, showing each
 * clip's remark, review status and length, plus a play indicator that swaps a static icon for an
 * SVGA animation. The adapter drives playback by rebinding a row with a String payload: "start",
 * "pause", "end" or "error". A full bind carries no such payload, so it falls back to the shared
 * companion pos, the id of the item last started, to decide whether the animation runs. Each bind
 * also installs an attach listener, tracked in the item view's tag, that replays the animation
 * when a row bound with "start" is attached again. Edit taps, long presses and voice taps are
 * forwarded to the VoiceItemCallback.
 */
package com.zenlemex.chatapp.mine.setting.viewbinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenlemex.chatapp.callback.VoiceItemCallback
import com.zenlemex.chatapp.model.response.AutoPickupVoiceAndTextResponse.AutoPickupVoiceAndTextData
import com.llanyu.yll.R
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer

import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

import tv.zenlemex.core.util.UiUtils

class VoiceListViewBinder(
    val context: Context,
    val listener: VoiceItemCallback
) : ItemViewBinder<AutoPickupVoiceAndTextData, VoiceListViewBinder.ViewHolder>() {

    companion object {
        @JvmStatic
        var pos: Int = 0
    }

    /**
     * Created again on each onCreateViewHolder call and used by every holder bound afterwards, so
     * binding before any holder is created would throw.
     */
    lateinit var svgaParser: SVGAParser

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        svgaParser = SVGAParser(context)
        val view = inflater.inflate(R.layout.item_voice_list, parent, false)
        return ViewHolder(view)
    }

    /**
     * All binding happens here; RecyclerView passes an empty payload list on a full bind, which
     * leaves type empty and sends bind to its else branch. Only a String first payload is read,
     * and any further payloads are ignored.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: AutoPickupVoiceAndTextData, payloads: MutableList<Any>) {
        var type = ""
        holder.adapter = adapter
        if (payloads.isNotEmpty() && payloads[0] is String) {
            type = payloads[0].toString()
        }
        holder.bind(item, listener, holder, svgaParser, type)
        // The tag holds the listener added on this view's previous bind; removing it first keeps a
        // single listener per view instead of adding one on every bind.
        if (holder.itemView.getTag() != null) {//移除view监听
            var listener = holder.itemView.getTag() as View.OnAttachStateChangeListener
            holder.itemView.removeOnAttachStateChangeListener(listener)
        }
        // Restart the playing animation when the recycled item view is attached again
        var tempListener: View.OnAttachStateChangeListener = object : View.OnAttachStateChangeListener {
            override fun onViewDetachedFromWindow(v: View) {
            }

            override fun onViewAttachedToWindow(v: View) {
                if (holder.containerView.findViewById<SVGAImageView>(R.id.ivSvga) != null) {
                    // type is captured from the bind that added this listener, so only a view
                    // whose latest bind used the "start" payload replays the animation on attach.
                    if (type == "start") {
                        svgaParser.parse("sound_card_play.svga", object : SVGAParser.ParseCompletion {
                            override fun onComplete(videoItem: SVGAVideoEntity) {
                                holder.containerView.findViewById<SVGAImageView>(R.id.ivSvga)?.visibility =
                                    View.VISIBLE
                                holder.containerView.findViewById<ImageView>(R.id.ivImg)?.visibility =
                                    View.GONE
                                holder.containerView.findViewById<SVGAImageView>(R.id.ivSvga)?.setImageDrawable(
                                    SVGADrawable(videoItem)
                                )
                                holder.containerView.findViewById<SVGAImageView>(R.id.ivSvga)?.startAnimation()
                            }

                            override fun onError() {
                            }
                        })
                    }
                }
            }
        }
        holder.itemView.addOnAttachStateChangeListener(tempListener)
        // Stored so that the next bind of this view can find and remove this listener.
        holder.itemView.setTag(tempListener)
    }

    /**
     * Left empty because every bind goes through the payload overload above.
     */
    override fun onBindViewHolder(holder: ViewHolder, data: AutoPickupVoiceAndTextData) {

    }

    /**
     * Asks Kotlin Android Extensions to back this container's view cache with a SparseArray.
     */
    @ContainerOptions(CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * Assigned from the binder's adapter on every bind, before bind runs.
         */
        lateinit var adapter: MultiTypeAdapter

        fun bind(
            data: AutoPickupVoiceAndTextData,
            listener: VoiceItemCallback,
            holder: ViewHolder,
            svgaParser: SVGAParser,
            type: String
        ) {
            // A start payload shows and runs the animation and records this item in pos once
            // parsing completes. A pause payload stops it and clears pos only if this item owns
            // it. End and error clear pos whichever item owns it.
            when (type) {
                "start" -> {
                    svgaParser.parse("sound_card_play.svga", object : SVGAParser.ParseCompletion {
                        override fun onComplete(videoItem: SVGAVideoEntity) {
                            containerView.findViewById<SVGAImageView>(R.id.ivSvga)?.visibility = View.VISIBLE
                            containerView.findViewById<ImageView>(R.id.ivImg)?.visibility = View.GONE
                            containerView.findViewById<SVGAImageView>(R.id.ivSvga)
                                ?.setImageDrawable(SVGADrawable(videoItem))
                            containerView.findViewById<SVGAImageView>(R.id.ivSvga)?.startAnimation()
                            pos = data.id
                        }

                        override fun onError() {
                        }
                    })
                }
                "pause" -> {
                    containerView.findViewById<ImageView>(R.id.ivImg)?.visibility = View.VISIBLE
                    containerView.findViewById<SVGAImageView>(R.id.ivSvga)?.visibility = View.GONE
                    containerView.findViewById<SVGAImageView>(R.id.ivSvga)?.stopAnimation()
                    if (pos == data.id) pos = 0
                }
                "end", "error" -> {
                    containerView.findViewById<ImageView>(R.id.ivImg)?.visibility = View.VISIBLE
                    containerView.findViewById<SVGAImageView>(R.id.ivSvga)?.visibility = View.GONE
                    containerView.findViewById<SVGAImageView>(R.id.ivSvga)?.stopAnimation()
                    pos = 0
                }

                else -> {
                    // On a full bind, a recycled row shows the animation only if its item is the
                    // one recorded in pos, so the playing row stays animated and every other row
                    // resets to the static icon.
                    if (pos == data.id) {
                        svgaParser.parse("sound_card_play.svga", object : SVGAParser.ParseCompletion {
                            override fun onComplete(videoItem: SVGAVideoEntity) {
                                containerView.findViewById<SVGAImageView>(R.id.ivSvga)?.visibility = View.VISIBLE
                                containerView.findViewById<ImageView>(R.id.ivImg)?.visibility = View.GONE
                                containerView.findViewById<SVGAImageView>(R.id.ivSvga)
                                    ?.setImageDrawable(SVGADrawable(videoItem))
                                containerView.findViewById<SVGAImageView>(R.id.ivSvga)?.startAnimation()
                            }

                            override fun onError() {
                            }
                        })
                    } else {
                        containerView.findViewById<ImageView>(R.id.ivImg)?.visibility = View.VISIBLE
                        containerView.findViewById<SVGAImageView>(R.id.ivSvga)?.visibility = View.GONE
                        containerView.findViewById<SVGAImageView>(R.id.ivSvga)?.stopAnimation()
                    }
                }
            }
            containerView.findViewById<TextView>(R.id.tvTitle).text = data.remark
            // Only statuses 0 and 1 are handled; any other value leaves tvStatus as the recycled
            // view last had it.
            when (data.status) {
                0 -> { //审核中
                    containerView.findViewById<TextView>(R.id.tvStatus).text = "审核中"
                    containerView.findViewById<TextView>(R.id.tvStatus).visibility = View.VISIBLE
                }
                1 -> {
                    containerView.findViewById<TextView>(R.id.tvStatus).visibility = View.GONE
                }
            }
            // Shows the length followed by two apostrophes; for example, 5 becomes 5''.
            containerView.findViewById<TextView>(R.id.tvVoiceDuration).text = data.length.toString() + "''"
            containerView.findViewById<ImageView>(R.id.ivEdit).setOnClickListener {
                // adapterPosition is read when the click happens rather than at bind time, so it
                // follows later moves of the row.
                listener.onItemSelected(adapterPosition)
            }
            containerView.setOnLongClickListener {
                listener.onItemLongClick(adapterPosition)
                // Returning true consumes the long press, so no click fires after it.
                return@setOnLongClickListener true
            }
            containerView.findViewById<LinearLayout>(R.id.rlVoice).setOnClickListener {
                listener.onVoiceBound(data.content, holder)
            }

            // Fresh LayoutParams on each bind, so margin, height and width never carry over from a
            // recycled row.
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            params.leftMargin = UiUtils.dpToPx(14)
            params.height = UiUtils.dpToPx(33)
            // The bubble width grows linearly with length, from 113dp at 3 to 180dp at 10, adding
            // 67/7 ≈ 9.57dp per unit. A length of 5 gives 113 + 2 × 9.57 = 132.14, which is
            // truncated to 132 before conversion to pixels.
            if (data.length == 3) {
                params.width = UiUtils.dpToPx(113)
            } else if (data.length == 10) {
                params.width = UiUtils.dpToPx(180)
            } else {
                // Lengths above 10 are capped at the 180dp step, while lengths below 3 make the
                // factor negative; for example, 1 gives 113 − 19.14 = 93.86, which becomes 93.
                params.width =
                    UiUtils.dpToPx((113 + 67 / 7f * (if (data.length > 10) 7 else data.length - 3)).toInt())
            }
            containerView.findViewById<LinearLayout>(R.id.rlVoice).layoutParams = params
        }
    }
}
