package com.zenlemex.chatapp.friends.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenlemex.chatapp.friends.model.FriendsUserBean

/**
 * The rows of a make-friends list. A subclass names its row layout and binds a user into it;
 * this base keeps the users, which of them were greeted, which row plays its voice intro, and
 * the listeners. A tap on a row goes to the action listener unless the subclass sets its own.
 */
abstract class FriendsListBaseAdapter : RecyclerView.Adapter<FriendsListBaseAdapter.DataHolder>() {

    /** What a row's taps do: open the user, greet the user. */
    interface FriendsActionListener {
        fun onItemClick(user: FriendsUserBean)
        fun onPickupClick(userBean: FriendsUserBean)
    }

    /** The screen's listener of a row's parts, the voice intro among them. */
    interface ItemClickListener {
        fun onItemClick(bean: FriendsUserBean)
        fun onPlayClick(bean: FriendsUserBean, position: Int)
        fun onPlayStop(position: Int)
        fun onPickupClick(bean: FriendsUserBean)
    }

    class DataHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    protected val data = mutableListOf<FriendsUserBean>()

    /** The uids greeted from this list. */
    protected val pickedUsers = HashSet<String>()

    protected var onItemClickListener: FriendsActionListener? = null

    protected var rowListener: ItemClickListener? = null

    /** The row whose voice intro plays, -1 for none; the row that starts it sets it. */
    protected var playingPosition = -1

    /** Whether the playing row shows its playing animation. */
    protected var isPlayingAnimation = false

    abstract fun getLayoutRes(): Int

    abstract fun onBindViewHolder(holder: DataHolder, position: Int, userBean: FriendsUserBean)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataHolder {
        return DataHolder(LayoutInflater.from(parent.context).inflate(getLayoutRes(), parent, false))
    }

    override fun onBindViewHolder(holder: DataHolder, position: Int) {
        val userBean = data[position]
        holder.itemView.setOnClickListener { onItemClickListener?.onItemClick(userBean) }
        onBindViewHolder(holder, position, userBean)
    }

    override fun getItemCount(): Int = data.size

    fun setActionListener(listener: FriendsActionListener) {
        onItemClickListener = listener
    }

    fun setItemClickListener(listener: ItemClickListener) {
        rowListener = listener
    }

    fun setData(list: List<FriendsUserBean>) {
        data.clear()
        data.addAll(list)
        playingPosition = -1
        isPlayingAnimation = false
        notifyDataSetChanged()
    }

    fun addData(list: List<FriendsUserBean>) {
        val start = data.size
        data.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    /** Marks the users as greeted and redraws their rows. */
    fun updatePickedUsers(ids: Array<String>) {
        pickedUsers.addAll(ids)
        for ((index, user) in data.withIndex()) {
            if (ids.contains(user.uid)) notifyItemChanged(index)
        }
    }

    fun isPicked(uid: String?): Boolean = uid != null && pickedUsers.contains(uid)

    fun startPlayingAnimation() {
        isPlayingAnimation = true
        if (playingPosition in data.indices) notifyItemChanged(playingPosition)
    }

    fun stopPlayingAnimation() {
        isPlayingAnimation = false
        if (playingPosition in data.indices) notifyItemChanged(playingPosition)
    }
}
