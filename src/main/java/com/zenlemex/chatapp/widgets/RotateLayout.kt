/*
 * Runs an endless carousel over the four avatar ImageViews of the inflated layout, filling them
 * with images from list. startRotation gives view i its own ring of four stages of translationX
 * moves, two of them also scaling, and starts view i at stage i, so the four views are always in
 * different stages. When a stage ends it queues that view's next stage, and queueAnimator starts
 * nothing until all four views have queued one, so the views advance in lockstep. cancelAnimations
 * stops everything on a restart or when the layout is detached.
 */
package com.zenlemex.chatapp.widgets

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.gj.basemodule.image.ImageLoaderFacade
import com.llanyu.yll.R
import tv.zenlemex.core.util.UiUtils

class RotateLayout : RelativeLayout {

    //左右平移的距离
    var w: Float = UiUtils.dpToPx(22).toFloat()

    /**
     * Sources for the image loader; set this before startRotation, which does nothing while it is
     * empty.
     */
    var list: List<String> = mutableListOf()

    /**
     * Running index into list, incremented before each use: with three entries the first pass
     * loads list[1], list[2], list[0], list[1]. It is never reset, so a restart goes on from where
     * the last pass stopped.
     */
    var po = 0
    /**
     * Base stage length in milliseconds; the two scaling stages run twice as long.
     */
    val time: Long = 1000

    /**
     * Next stages held back until every view has finished its current stage.
     */
    private val pendingAnimators = ArrayList<Animator>()
    /**
     * All animators of the current run, four per view, kept so cancelAnimations can stop them.
     */
    private val runningAnimators = ArrayList<Animator>()

    private fun inflateLayout() {
        View.inflate(context, R.layout.rotate, this)
    }

    constructor(context: Context) : super(context) {
        inflateLayout()
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        inflateLayout()
    }


    fun startRotation() {
        // Clears any earlier run first, so two sets of animators never drive the same views.
        cancelAnimations()

        if (list.isEmpty()) return
        val ivs = arrayOf(
            findViewById<ImageView>(R.id.iv1),
            findViewById<ImageView>(R.id.iv2),
            findViewById<ImageView>(R.id.iv3),
            findViewById<ImageView>(R.id.iv4)
        )
        ivs.forEach {
            ImageLoaderFacade.getInstance().loadWithPlaceholder(context, it, list[(++po) % list.size],
                R.drawable.bg_head_default
            )
        }

        ivs.forEachIndexed { index, it ->
            animateView(it, index)
        }
    }

    private fun cancelAnimations() {
        // pendingAnimators is cleared here, so stages queued before a restart do not count
        // toward the next group of four.
        pendingAnimators.clear()
        if (runningAnimators.isEmpty()) return

        // Listeners are removed before cancel because cancel fires onAnimationEnd, which would
        // otherwise queue the next stage and start animators again.
        runningAnimators.forEach {
            it.removeAllListeners()
            it.cancel()
        }
        runningAnimators.clear()
    }

    override fun onDetachedFromWindow() {
        cancelAnimations()
        super.onDetachedFromWindow()
    }


    /**
     * Row i holds view i's four positions in a ring: stage 0 moves from [0] to [1], stage 1 to
     * [2], stage 2 to [3] while growing to 1.4, and stage 3 back to [0] while shrinking to 1.0.
     * Rows 1 and 3 match, so those views trace the same path two stages apart. With w at 22dp,
     * view 0 swings between 0 and 44dp.
     */
    private fun animateView(view: ImageView, i: Int) {
        //未选中时
        val array = arrayOf(
            floatArrayOf(0f, w, 2 * w, w),
            floatArrayOf(-w, 0f, w, 0f),
            floatArrayOf(-2 * w, -w, 0f, -w),
            floatArrayOf(-w, 0f, w, 0f)
        )
        //从x = 0 再移动到y的位置
        val bAnimator = ObjectAnimator.ofFloat(view, "translationX", array[i][0], array[i][1]).apply {
            setDuration(time)
        }
        //从x = y做周期性移动x
        val animatorX = ObjectAnimator.ofFloat(view, "translationX", array[i][1], array[i][2]).apply {
            setDuration(time)
        }

        //放大操作
        val animatorX1 = ObjectAnimator.ofFloat(view, "translationX", array[i][2], array[i][3])
        val scaleX1 = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.4f)
        val scaleY1 = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.4f)
        val animatorX1Set = AnimatorSet().apply {
            setDuration(time*2)
            play(animatorX1).with(scaleX1).with(scaleY1)
        }

        //缩小操作x
        val animatorX3 = ObjectAnimator.ofFloat(view, "translationX", array[i][3], array[i][0])
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.4f, 1.0f)
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.4f, 1.0f)
        val animatorX3Set =  AnimatorSet().apply {
            setDuration(time*2)
            play(animatorX3).with(scaleX).with(scaleY)
        }

        //动画添加进list中
        runningAnimators.also {
            it.add(bAnimator)
            it.add(animatorX)
            it.add(animatorX1Set)
            it.add(animatorX3Set)
        }


        bAnimator.addListener(object : AnimatorListenerAdapter() {

            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                view.elevation = 0.1f

            }

            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                // The image is swapped at the end of stage 0, so each view shows a new list entry
                // once per full ring.
                ImageLoaderFacade.getInstance().loadWithPlaceholder(context, view, list[(++po) % list.size],
                    R.drawable.bg_head_default
                )
                // The one-second delay stretches stage 1 to 2000 ms, the same as the scaling
                // stages, so after the first round every round takes about 2000 ms.
                animatorX.startDelay = time
                queueAnimator(animatorX)
            }
        })
        animatorX.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)

                view.elevation = 0.1f
            }
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                queueAnimator(animatorX1Set)
            }
        })
        animatorX1Set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                // Elevation sets the drawing order: the growing view rises to 0.2 and then, 1200
                // ms into its 2000 ms stage, to 0.3, above the shrinking view at 0.2 and the
                // others at 0.1.
                view.elevation = 0.2f
                postDelayed(object : Runnable {
                    override fun run() {
                        view.elevation = 0.3f

                    }

                }, 1200)
            }
            override fun onAnimationEnd(animation: Animator?) {
                queueAnimator(animatorX3Set)
            }
        })
        animatorX3Set.addListener(object: AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                view.elevation = 0.2f

            }
            override fun onAnimationEnd(animation: Animator?) {
                queueAnimator(bAnimator)
            }
        })

        // In the first round stage 1 has no delay yet, so stages 0 and 1 end after 1000 ms and
        // wait in queueAnimator until stages 2 and 3 end at 2000 ms.
        when(i) {
            0 -> bAnimator.start()
            1 -> animatorX.start()
            2 -> animatorX1Set.start()
            3 -> animatorX3Set.start()
        }
    }


    // 等四个头像的动画都结束后再一起开始下一段
    private fun queueAnimator(animator: Animator) {
        pendingAnimators.add(animator)
        // The count of 4 matches the four views each queueing exactly one stage per round; the
        // list is cleared after starting, so the next round counts from zero.
        if (pendingAnimators.size == 4) {
            pendingAnimators.forEach { it.start() }
            pendingAnimators.clear()
        }
    }
}
