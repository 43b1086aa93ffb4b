/*
 * Renders a task progress row: the percentage in a subtitle and a label, a progress bar, and a
 * marker slid across its parent in proportion to the progress. Tapping the title opens a URL route
 * when the item carries a URL. The binder only inflates the row layout and delegates binding to
 * the holder.
 */
package com.zenlemex.chatapp.match

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.llanyu.yll.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_female_task_progress.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.UiUtils

class TaskProgressItemBinder : ItemViewBinder<TaskProgressItemBinder.Item, TaskProgressItemBinder.TaskProgressItemHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TaskProgressItemHolder {

        return TaskProgressItemHolder(inflater.inflate(R.layout.item_female_task_progress, parent, false))
    }

    override fun onBindViewHolder(holder: TaskProgressItemHolder, item: Item) {

        holder.bind(item)
    }

    /**
     * progress is treated as a percentage, used raw by the bar and scaled by 0.01 for the marker;
     * a null or empty url makes the title tap do nothing.
     */
    class Item(val progress: Int, val url: String? = null)

    class TaskProgressItemHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(item: Item) {

            vSubtitle.text =
                    UiUtils.getString(R.string.task_progress_subtitle, item.progress.toString() + "%")
            vProgressBar.progress = item.progress

            vProgress.text = (item.progress.toString() + "%")

            // Once measured, shift the slider marker proportionally to the progress
            vSlop.post {
                vSlop.run {

                    val params = this.layoutParams as FrameLayout.LayoutParams
                    this.layoutParams = params.apply {

                        // The offset uses the parent's width minus the marker's width, so progress
                        // 0 to 100 keeps the marker inside; for example, parent 300, marker 20 and
                        // progress 50 give (300 - 20) * 0.5 = 140.
                        this.leftMargin = ((vSlopParent.measuredWidth -
                                vSlop.measuredWidth) * (item.progress * 0.01f)).toInt()
                    }

                    vSlop.visibility = View.VISIBLE
                }
            }

            vTitle.setOnClickListener{

                val url = item.url

                if (UiUtils.isRapidCall()) return@setOnClickListener

                if (url != null && url.isNotEmpty()) {

                    ARouter.getInstance().build("/chat/UrlActivity").withString("extra_url", url).navigation()
                }
            }
        }
    }

}
