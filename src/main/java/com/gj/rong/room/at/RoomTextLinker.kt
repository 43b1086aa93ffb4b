package com.gj.rong.room.at

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.gj.rong.message.MessageJumpInfo

/**
 * Turns the tagged parts of a message text ("<at>@nick</at>", or any "<tag>text</tag>") into
 * tappable links. The n-th tagged part stands for the n-th jump of the message; the tags
 * themselves are not shown.
 */
object RoomTextLinker {

    private val TAGGED = Regex("<(\\w+)>(.*?)</\\1>", RegexOption.DOT_MATCHES_ALL)

    /**
     * Links each tagged part to its jump; a tap reports that jump only. A color of 0 keeps the
     * text view's own color for the links.
     */
    fun buildLinkText(content: String, jumps: List<MessageJumpInfo>, textView: TextView, color: Int,
                      listener: PartClickListener): CharSequence {
        return link(content, jumps, textView, color, false) { listener.onClick(it) }
    }

    private fun link(content: String, jumps: List<MessageJumpInfo>?, textView: TextView?, color: Int,
                     underline: Boolean, onClick: ((MessageJumpInfo) -> Unit)?): CharSequence {
        val builder = SpannableStringBuilder()
        var last = 0
        var index = 0
        for (match in TAGGED.findAll(content)) {
            builder.append(content, last, match.range.first)
            val start = builder.length
            builder.append(match.groupValues[2])
            val jump = jumps?.getOrNull(index)
            if (jump != null && onClick != null) {
                builder.setSpan(JumpSpan(jump, color, underline, onClick), start, builder.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            index++
            last = match.range.last + 1
        }
        builder.append(content, last, content.length)
        if (textView != null && onClick != null && index > 0) {
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
        return builder
    }

    private class JumpSpan(private val jump: MessageJumpInfo, private val color: Int,
                           private val underline: Boolean,
                           private val onClick: (MessageJumpInfo) -> Unit) : ClickableSpan() {
        override fun onClick(widget: View) {
            onClick(jump)
        }

        override fun updateDrawState(ds: TextPaint) {
            if (color != 0) {
                ds.color = color
            }
            ds.isUnderlineText = underline
        }
    }

    object LinkTextBuilder {

        /** The text with the given tag taken out and its inner text kept, without links. */
        @JvmStatic
        fun build(content: String, tag: String): CharSequence {
            val close = tag.replaceFirst("<", "</")
            return content.replace(tag, "").replace(close, "")
        }

        /** The text with its tagged parts linked to the jumps in order. */
        @JvmStatic
        fun build(content: String, jumps: List<MessageJumpInfo>?, textView: TextView?, color: Int,
                  underline: Boolean, listener: OnLinkClickListener?): CharSequence {
            return link(content, jumps, textView, color, underline,
                    listener?.let { l -> { jump: MessageJumpInfo -> l.onLinkClick(jump) } })
        }
    }
}
