package com.zenlemex.chatapp.match.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.zenlemex.chatapp.match.model.MatchCardModel

/**
 * The user line of a match card: sex and age, constellation, city and distance. Parts that the
 * card lacks are left out.
 */
class MatchCardUserInfoView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val tvAge = label()
    private val tvConstellation = label()
    private val tvCity = label()

    init {
        orientation = HORIZONTAL
        addView(tvAge)
        addView(tvConstellation)
        addView(tvCity)
    }

    private fun label(): TextView = TextView(context).apply {
        setTextColor(Color.WHITE)
        textSize = 12f
        setPadding(0, 0, 16, 0)
    }

    fun setUserInfo(model: MatchCardModel?) {
        if (model == null) {
            tvAge.text = ""
            tvConstellation.text = ""
            tvCity.text = ""
            return
        }
        // gender 1 is female, 2 male, as the sample cards use it
        val sex = if (model.gender == 2) "♂" else "♀"
        tvAge.text = "$sex ${model.age}"
        tvConstellation.text = model.constellation ?: ""
        tvCity.text = listOfNotNull(model.city, model.distance).filter { it.isNotEmpty() }.joinToString(" · ")
    }
}
