package com.gj.rong.gift

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import com.lormedex.calridex.model.GiftEffectViewHolder

/**
 * Same as BatterGiftsUpdateStarsListener, for the set of a slot's entrance (slide, fade-ins, count
 * pulse and highlight), but needs a non-null holder.
 */
class BatterGiftsEntranceStarsListener(
    private val holder: GiftEffectViewHolder,
    private val set: AnimatorSet
) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        holder.starsImg.playAnimation()
    }

    override fun onAnimationEnd(animation: Animator) {
        holder.starsImg.cancelAnimation()
        // Removing every listener on the set, not just this one, so none fire if the set is
        // reused.
        set.removeAllListeners()
    }
}
