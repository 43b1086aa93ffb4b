/*
 * Pops a view in and then wobbles it. The view becomes visible, scales up from half size and fades
 * in over 500 ms, then rotates back and forth once that animation stops.
 */
package com.zenlemex.chatapp.friends.fragments

import android.view.View
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import tv.zenlemex.core.util.UiUtils

internal class PaoAnimationRunnable(private val view: View) : Runnable {

    override fun run() {
        view.visibility = View.VISIBLE
        // A pivot of 20 dp across and 0 down makes the scale grow from a point on the top edge.
        ViewAnimator.animate(view).scale(0.5f, 1.0f)
            .alpha(0f, 1f)
            .duration(500L)
            .pivotX(UiUtils.dpToPxFloat(20f))
            .pivotY(0f)
            .onStop(object : AnimationListener.Stop {
                // Five 170 ms steps rotate to 5, -5, 2, -2 and then 0 degrees about the view's
                // center, take 850 ms and leave it unrotated.
                override fun onStop() {
                    //旋转 左右旋转
                    ViewAnimator.animate(view)
                        .pivotX(view.measuredWidth * 1f / 2)
                        .pivotY(view.measuredHeight * 1f / 2).rotation(5f)
                        .duration(170)
                        .thenAnimate(view).rotation(-5f).duration(170)
                        .thenAnimate(view).rotation(2f).duration(170)
                        .thenAnimate(view).rotation(-2f).duration(170)
                        .thenAnimate(view).rotation(0f).duration(170).start()
                }
            }).start()
    }

}
