/*
 * Renders a task-progress card from a Guide that arrives through the fragment arguments. fillData
 * chooses one of three states: the root view is hidden, a completed banner shows once, or a
 * progress bar shows with a task list. The task list shows only its first two tasks until the
 * show-more toggle is selected. The tasks list is shared between fillData and the show-more
 * listener, which hands the adapter either the whole list or a subList of its first two entries.
 * The binders registered in initWidgets let the adapter draw Task and progress items.
 */
package com.zenlemex.chatapp.match.fragment

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.lovestory.AppLocalConfig
import com.zenlemex.chatapp.friends.model.Guide
import com.zenlemex.chatapp.friends.model.Task
import com.zenlemex.chatapp.match.TaskItemBinder
import com.zenlemex.chatapp.match.TaskProgressItemBinder
import com.zenlemex.chatapp.utils.TaskRouter
import com.llanyu.yll.R
import kotlinx.android.synthetic.main.fragment_female_task.*
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.UiUtils

class FemaleTaskFragment : BaseKotlinFragment() {
    private val adapter = MultiTypeAdapter()

    private var guide: Guide? = null

    /**
     * Its contents are replaced on every fillData call, so any subList view given to the adapter
     * is rebuilt from the current guide.
     */
    val tasks: MutableList<Any> = ArrayList()

    override fun initWidgets() {
        super.initWidgets()
        // Nested scrolling is turned off so the list does not take nested scroll events itself.
        vVideoDateTaskList.setNestedScrollingEnabled(false)
        adapter.register(Task::class.java, TaskItemBinder { task ->
            Logger.debug(TAG, "onTaskItemClick() called " + task.type, true)
            val type: Int = task.type
            // The cast yields null if the host activity is not a BaseMFragmentActivity, and that
            // null is what TaskRouter receives.
            TaskRouter.route(type, requireActivity() as? BaseMFragmentActivity)
        })
        adapter.register(TaskProgressItemBinder.Item::class.java, TaskProgressItemBinder())
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        val intent: Bundle? = arguments
        if (intent != null) {
            // If the key is missing, guide stays null and fillData hides the card.
            guide = intent.getParcelable("extra_key_guide")
        }
        fillData(guide)
    }

    fun fillData(newGuide: Guide?) {
        guide = newGuide
        if ((newGuide == null)) {
            mRootView.setVisibility(View.GONE)
            return
        }
        // Any progress of 100 or more counts as complete.
        if ((newGuide.progress >= 100)) {
            // The flag is set only by the delayed runnable below, so later completed guides keep
            // the card hidden once it has fired.
            if (AppLocalConfig.getInstance().isTaskCompletedShown()) {
                mRootView.setVisibility(View.GONE)
                return
            }
            mRootView.setVisibility(View.VISIBLE)
            vCompleted.setVisibility(View.VISIBLE)
            vProgressParent.setVisibility(View.GONE)
            vVideoDateTaskList.setVisibility(View.GONE)
            vShowMoreParent.setVisibility(View.GONE)
            // The completed state is shown once, then hidden after five seconds
            handler.postDelayed(Runnable {
                AppLocalConfig.getInstance().markTaskCompletedShown()
                mRootView.setVisibility(View.GONE)
            }, 5000L)
            return
        }
        vProgressParent.setVisibility(View.VISIBLE)
        vSubtitle.setText(UiUtils.getString(R.string.task_progress_subtitle, newGuide.progress.toString() + "%"))
        vProgressBar.setProgress(newGuide.progress)
        vProgress.setText(newGuide.progress.toString() + "%")
        // Posting waits for layout, so measured widths are set. For example, a 300px parent, a
        // 20px marker and progress 40 give 280 * 0.4 = 112px of left margin, and progress 100 puts
        // the marker flush right.
        vSlop.post(Runnable {
            // This check covers the view being gone by the time the posted runnable runs.
            if (vSlop != null) {
                val vSlopParams: FrameLayout.LayoutParams = vSlop.getLayoutParams() as FrameLayout.LayoutParams
                val acceptableWidth: Int = vSlopParent.getMeasuredWidth() - vSlop.getMeasuredWidth()
                vSlopParams.leftMargin = (acceptableWidth * (newGuide.progress * 0.01f)).toInt()
                vSlop.setLayoutParams(vSlopParams)
            }
        })
        vTitle.setOnClickListener(UrlClickListener(newGuide))
        tasks.clear()
        val taskList: List<Task>? = newGuide.taskList
        if (taskList != null) {
            tasks.addAll(taskList)
        }
        val taskCount: Int = if ((taskList == null)) 0 else taskList.size
        mRootView.setVisibility(View.VISIBLE)
        vVideoDateTaskList.setVisibility(View.VISIBLE)
        vProgressParent.setVisibility(View.VISIBLE)
        vCompleted.setVisibility(View.GONE)
        // The toggle shows only above two tasks, since with exactly two the folded and full lists
        // are the same.
        vShowMoreParent.setVisibility(if ((taskCount > 2)) View.VISIBLE else View.GONE)
        // With fewer than two tasks the full list is used, because subList(0, 2) would throw. When
        // the toggle is selected, all tasks show.
        adapter.setItems(if (vShowMoreParent.isSelected() || taskCount < 2) tasks else tasks.subList(0, 2))
        vVideoDateTaskList.setAdapter(adapter)
    }

    /**
     * Each fillData call installs a new listener bound to that call's guide.
     */
    private class UrlClickListener(guide: Guide) : View.OnClickListener {
        private val guide: Guide

        init {
            this.guide = guide
        }

        override fun onClick(v: View?) {
            // Rapid repeat taps are ignored, and a null or empty url opens nothing.
            if ((UiUtils.isRapidCall())) return
            val url: CharSequence? = guide.url
            if (((url == null) || (url.length == 0))) return
            ARouter.getInstance()
                .build("/chat/UrlActivity")
                .withString("extra_url", guide.url)
                .navigation()
        }
    }

    override fun setEventsListeners() {
        super.setEventsListeners()
        // The selected state means expanded. A click folds or unfolds the list first and then
        // flips the state. Folding relies on at least two tasks, which holds because the toggle is
        // visible only when there are more than two.
        vShowMoreParent.setOnClickListener(View.OnClickListener { v ->
            if ((v.isSelected())) {
                adapter.setItems(tasks.subList(0, 2))
                adapter.notifyDataSetChanged()
                vShowMore.setText(UiUtils.getString(R.string.task_unfold_list))
                v.findViewById<View>(R.id.vArrow).setRotation(90f)
            } else {
                adapter.setItems(tasks)
                adapter.notifyDataSetChanged()
                vShowMore.setText(UiUtils.getString(R.string.task_fold_list))
                v.findViewById<View>(R.id.vArrow).setRotation(-90f)
            }
            v.setSelected(!v.isSelected())
        })
    }

    override fun getLayoutRes(): Int = R.layout.fragment_female_task

    companion object {
        /**
         * @param newGuide nullable
         */
        @JvmStatic
        fun newInstance(newGuide: Guide?): FemaleTaskFragment {
            val f = FemaleTaskFragment()
            val args = Bundle()
            args.putParcelable("extra_key_guide", newGuide)
            f.setArguments(args)
            return f
        }
    }
}
