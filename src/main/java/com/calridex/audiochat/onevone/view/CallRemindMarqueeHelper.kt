/*
 * Shows call reminder messages one at a time in a sliding marquee banner and keeps going until the
 * list runs out. start stores the views and the caller's list, then shows the first entry. For
 * each message, showRemind removes it and slides the layout in. playExitAfterMarquee then runs the
 * text marquee and slides the layout out before calling showRemind again for the next entry.
 */
package com.calridex.audiochat.onevone.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import android.view.animation.LinearInterpolator
import com.gj.basemodule.ui.widget.MarqueeTextView
import tv.zenlemex.core.util.UiUtils

class CallRemindMarqueeHelper {
    private lateinit var marqueeLayout: View
    private lateinit var marqueeTextView: MarqueeTextView
    /**
     * The caller's own list, emptied from the front as each message is shown.
     */
    private lateinit var callRemind: MutableList<String>

    fun start(
        marqueeLayout: View,
        marqueeTextView: MarqueeTextView,
        marqueeMessage: MutableList<String>
    ) {
        this.marqueeLayout = marqueeLayout
        this.marqueeTextView = marqueeTextView
        callRemind = marqueeMessage

        // The list must not be empty here, or index 0 throws.
        showRemind(callRemind[0])
    }

    private fun showRemind(text: String) {
        marqueeTextView.text = text
        marqueeTextView.offset = 0f

        // Removing the message before it animates means the list only ever holds messages that
        // have not been shown yet.
        callRemind.removeAt(0)

        //开启
        val alphaHolder: PropertyValuesHolder =
            PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        // Despite its name, this moves the layout horizontally from 360dp to the right back to its
        // resting position, while it fades in over one second.
        val scaleXHolder: PropertyValuesHolder = PropertyValuesHolder.ofFloat(
            "translationX",
            UiUtils.dpToPxFloat(360f),
            0f
        )
        val objectAnimator: ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(
            marqueeLayout,
            alphaHolder,
            scaleXHolder
        )
        objectAnimator.duration = 1000
        objectAnimator.interpolator = LinearInterpolator()
        objectAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                // The message stays still for two seconds before the marquee starts.
                marqueeLayout.postDelayed({
                    playExitAfterMarquee()
                }, 2000L)
            }
        })
        objectAnimator.start()
    }

    private fun playExitAfterMarquee() {
        marqueeTextView.startMarquee {
            // Two seconds after the marquee finishes, the layout fades out while sliding 360dp to
            // the left.
            marqueeLayout.postDelayed({
                //关闭
                val alphaHolder: PropertyValuesHolder =
                    PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
                val scaleXHolder: PropertyValuesHolder =
                    PropertyValuesHolder.ofFloat(
                        "translationX",
                        0f,
                        -UiUtils.dpToPxFloat(360f)
                    )
                val objectAnimator: ObjectAnimator =
                    ObjectAnimator.ofPropertyValuesHolder(
                        marqueeLayout,
                        alphaHolder,
                        scaleXHolder
                    )
                objectAnimator.duration = 1000
                objectAnimator.interpolator = LinearInterpolator()
                objectAnimator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation1: Animator?) {
                        // Once the list is empty the cycle stops, and the layout stays transparent
                        // and shifted to the left.
                        if (callRemind.isNotEmpty()){
                            showRemind(callRemind[0])
                        }
                    }
                })
                objectAnimator.start()
            }, 2000L)
        }
    }
}
