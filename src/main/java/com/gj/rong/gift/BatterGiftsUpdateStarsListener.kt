package com.gj.rong.gift

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import com.lormedex.calridex.model.GiftEffectViewHolder

/**
 * Starts and stops the stars animation with the set of a combo slot already on screen (its count
 * pulse and highlight) and drops all set listeners when it ends.
 */
class BatterGiftsUpdateStarsListener(
    private val holder: GiftEffectViewHolder?,
    private val set: AnimatorSet
) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        holder!!.starsImg.playAnimation()
    }

    override fun onAnimationEnd(animation: Animator) {
        // A null holder skips cleanup, so the set keeps its listeners.
        holder ?: return
        holder.starsImg.cancelAnimation()
        set.removeAllListeners()
    }
}
