package com.gj.rong.gift

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import com.lormedex.calridex.model.GiftEffectViewHolder

/**
 * Same as the first listener but needs a non-null holder.
 */
class BatterGiftsEffectListener2(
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
