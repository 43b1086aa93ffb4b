/*
 * Builds an empty-list placeholder with an image and a text line, inflated once when it is built;
 * callers then set the image and text through resource IDs.
 */
package com.gj.basemodule.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.gj.basemodule.R

class ListEmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle) {

    private lateinit var currentView: View
    private lateinit var tvText: TextView
    private lateinit var ivImage: ImageView

    /**
     * Runs after the constructor, so the lateinit views are ready before any setter can be called.
     */
    init {
        initView(context)
    }


    private fun initView(context: Context) {
        // With this as root, inflate attaches the layout to this view and returns this view, so
        // later lookups search this view's own children.
        currentView = View.inflate(context, R.layout.view_list_empty_image_text, this)
        tvText = currentView.findViewById(R.id.tv_text)
        ivImage = currentView.findViewById(R.id.iv_image)
    }

    fun setEmptyImage(@DrawableRes resId: Int) {
        ivImage.setImageResource(resId)
    }

    fun setEmptyText(@StringRes resId: Int) {
        tvText.setText(resId)
    }


}
