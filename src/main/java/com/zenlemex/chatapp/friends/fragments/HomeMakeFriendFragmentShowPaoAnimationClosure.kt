package com.zenlemex.chatapp.friends.fragments

import android.view.View
import com.b.a.a.b_2
import com.b.a.a.e
import tv.zenlemex.core.util.UiUtils

internal class HomeMakeFriendFragmentShowPaoAnimationClosure(private val view: View) : Runnable {

    override fun run() {
        // The view is made visible before the animation starts, so the 500 ms entrance can be
        // seen.
        view.visibility = View.VISIBLE
        e.a(view).g(0.5f, 1.0f)
            .d(0f, 1f)
            .a(500L)
            .c(UiUtils.dpToPxFloat(20f))
            .d(0f)
            .a(object : b_2.b_3 {
                // Runs after the entrance ends; pivots at the view centre and swings 5, -5, 2, -2,
                // then 0 degrees, 170 ms per step.
                override fun onStop() {
                    //旋转 左右旋转
                    e.a(view)
                        .c(view.measuredWidth * 1f / 2)
                        .d(view.measuredHeight * 1f / 2).l(5f)
                        .a(170)
                        .b(view).l(-5f).a(170)
                        .b(view).l(2f).a(170)
                        .b(view).l(-2f).a(170)
                        .b(view).l(0f).a(170).g()
                }
            }).g()
    }

}
