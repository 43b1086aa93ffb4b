package com.gj.basemodule.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.gj.basemodule.image.ImageLoadCallback
import com.gj.basemodule.image.ImageLoaderFacade
import tv.zenlemex.core.util.UiUtils

/**
 * Pieces of a styled line (the gift broadcasts): coloured text, coloured text that can be tapped,
 * and images from a drawable or from the net, at a given size.
 */
class SpanFactory {

    /**
     * The text in the colour colorId.
     */
    fun create(text: CharSequence?, colorId: Int): CharSequence {
        val span = SpannableString(text ?: "")
        span.setSpan(ForegroundColorSpan(UiUtils.getColor(colorId)), 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }

    /**
     * The text in the colour colorId (bold when bold is set) that runs onClick when tapped.
     */
    fun create(text: CharSequence?, colorId: Int, bold: Boolean, onClick: () -> Unit): CharSequence {
        val span = SpannableString(text ?: "")
        val color = UiUtils.getColor(colorId)
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                onClick()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = color
                ds.isUnderlineText = false
            }
        }, 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (bold) {
            span.setSpan(StyleSpan(Typeface.BOLD), 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return span
    }

    /**
     * The drawable resId at width x height px.
     */
    fun create(context: Context, resId: Int, width: Int, height: Int, options: SpanOptions?): CharSequence {
        val drawable = ContextCompat.getDrawable(context, resId) ?: return ""
        drawable.setBounds(0, 0, width, height)
        return imageSpan(drawable, options)
    }

    /**
     * The drawable resId at width x height px, as the index-th of a run of the same icon: each
     * gets its own span.
     */
    fun create(context: Context, resId: Int, width: Int, height: Int, index: Int, options: SpanOptions?): CharSequence {
        return create(context, resId, width, height, options)
    }

    /**
     * The image at url, width x height px. The space is kept empty until the image has loaded;
     * then the options' text view is redrawn.
     */
    fun create(context: Context, url: String?, width: Int, height: Int, options: SpanOptions?): CharSequence {
        val holder = HolderDrawable(width, height)
        if (!url.isNullOrEmpty()) {
            ImageLoaderFacade.getInstance().loadWithCallback(context, url, width, height, object : ImageLoadCallback {
                override fun onLoadStarted(placeholderDrawable: Drawable?) {}
                override fun onLoadFailed(exception: Exception?, errorDrawable: Drawable?) {}
                override fun onLoadCleared(placeholderDrawable: Drawable?) {}
                override fun onResourceReady(resource: Drawable) {
                    holder.setImage(resource)
                    options?.textView?.let {
                        it.text = it.text
                    }
                }
            })
        }
        return imageSpan(holder, options)
    }

    private fun imageSpan(drawable: Drawable, options: SpanOptions?): CharSequence {
        options?.textView?.let {
            if (it.movementMethod !is LinkMovementMethod) {
                it.movementMethod = LinkMovementMethod.getInstance()
            }
        }
        val span = SpannableString(" ")
        span.setSpan(ImageSpan(drawable, options?.verticalAlignment ?: ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }

    /**
     * Holds the place of an image that is still loading, then draws it.
     */
    private class HolderDrawable(width: Int, height: Int) : Drawable() {
        private var image: Drawable? = null

        init {
            setBounds(0, 0, width, height)
        }

        fun setImage(drawable: Drawable) {
            drawable.bounds = bounds
            image = drawable
            invalidateSelf()
        }

        override fun draw(canvas: Canvas) {
            image?.draw(canvas)
        }

        override fun setAlpha(alpha: Int) {
            image?.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            image?.colorFilter = colorFilter
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }

    companion object {
        @JvmField
        val instance = SpanFactory()
    }
}
