package com.gj.basemodule.utils

import android.widget.TextView

/**
 * How the image spans of a styled line are shown: the text view that holds the line (redrawn when
 * an image that loads from the net arrives) and the vertical alignment of the images
 * (ImageSpan.ALIGN_BOTTOM or ALIGN_BASELINE).
 */
class SpanOptions @JvmOverloads constructor(
    @JvmField val textView: TextView? = null,
    @JvmField val verticalAlignment: Int = android.text.style.ImageSpan.ALIGN_BOTTOM
)
