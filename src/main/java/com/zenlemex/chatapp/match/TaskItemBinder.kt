/*
 * A multitype binder for task rows. nameOf maps the task's numeric type to a string resource, and
 * each bind sets a click listener that passes the row's current task to onClick.
 */
package com.zenlemex.chatapp.match

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.llanyu.yll.R
import com.zenlemex.chatapp.friends.model.Task
import me.drakeet.multitype.ItemViewBinder

/**
 * One row of the guide's task list: the task's name by its type; a tap hands the task to onClick.
 */
class TaskItemBinder(private val onClick: (Task) -> Unit) : ItemViewBinder<Task, TaskItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_female_task, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Task) {
        holder.tvTaskName.text = holder.itemView.context.getString(nameOf(item.type))
        // The listener is set again on every bind, so a recycled row always hands over the task it
        // now shows.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTaskName: TextView = itemView.findViewById(R.id.tvTaskName)
    }

    companion object {
        /**
         * Example: type 4 gives task_name_charge. Any type outside 1 to 5, including 0, falls back
         * to task_name_other.
         */
        fun nameOf(type: Int): Int = when (type) {
            1 -> R.string.task_name_profile
            2 -> R.string.task_name_real_verify
            3 -> R.string.task_name_auto_pickup
            4 -> R.string.task_name_charge
            5 -> R.string.task_name_speed_dating
            else -> R.string.task_name_other
        }
    }
}
