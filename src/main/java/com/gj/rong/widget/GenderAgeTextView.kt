/*
 * Text view that shows an age next to a gender icon on a gender-coloured background. A gender of 1
 * selects the boy/male resources, and any other value selects the girl/female ones.
 */
package com.gj.rong.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.gj.rong.R

class GenderAgeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    fun setAge(age: Int, gender: Int) {
        val icon = if (gender == 1) R.drawable.icon_boy_social else R.drawable.icon_girl_social
        val bgRes = if (gender == 1) R.drawable.bg_user_male else R.drawable.bg_user_female
        val drawable = context.getResources().getDrawable(icon)
        val bg = context.getResources().getDrawable(bgRes)
        // setCompoundDrawables draws using the drawable's own bounds. Without these bounds the
        // icon would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
        setCompoundDrawables(drawable, null, null, null)
        setBackgroundDrawable(bg)
        text = "$age"
    }

    /**
     * Same as setAge, but uses the radius12 background variants.
     */
    fun setAgeRadius12(age: Int, gender: Int) {
        val icon = if (gender == 1) R.drawable.icon_boy_social else R.drawable.icon_girl_social
        val bgRes = if (gender == 1) R.drawable.bg_user_male_radius12 else R.drawable.bg_user_female_radius12
        val drawable = context.resources.getDrawable(icon)
        val bg = context.resources.getDrawable(bgRes)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        setCompoundDrawables(drawable, null, null, null)
        setBackgroundDrawable(bg)
        text = "$age"
    }

}
