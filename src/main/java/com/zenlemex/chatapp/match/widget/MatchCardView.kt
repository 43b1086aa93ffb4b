/*
 * Shows a match card built from a local drawable rather than a loaded image. The picture fills the
 * whole frame, and a padded vertical strip pinned to the bottom stacks the nickname above a
 * MatchCardUserInfoView. setData fills all three parts in one call; a null model still shows the
 * picture, with an empty nickname and an empty user line.
 */
package com.zenlemex.chatapp.match.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.zenlemex.chatapp.match.model.MatchCardModel

/**
 * A match card drawn from a local picture: the picture with the nickname and the user line at its
 * bottom (used by the match guide).
 */
class MatchCardView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val nickname = TextView(context).apply {
        setTextColor(Color.WHITE)
        textSize = 18f
    }
    private val userInfo = MatchCardUserInfoView(context)

    init {
        addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val bottom = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(24, 24, 24, 24)
            addView(nickname)
            addView(userInfo)
        }
        addView(bottom, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    /**
     * The picture is set even when model is null, so a guide card can appear before any user data
     * exists.
     */
    fun setData(model: MatchCardModel?, @DrawableRes picture: Int) {
        image.setImageResource(picture)
        nickname.text = model?.nickname ?: ""
        userInfo.setUserInfo(model)
    }
}
