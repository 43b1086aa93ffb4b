package com.zenlemex.chatapp.dynamic.viewbinder

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenlemex.chatapp.dynamic.DynamicVideoPlayManager
import com.zenlemex.chatapp.dynamic.PublishProgressManager
import com.zenlemex.chatapp.dynamic.contract.DynamicActionListener
import com.zenlemex.chatapp.dynamic.contract.DynamicVideoListener
import com.zenlemex.chatapp.dynamic.interfaces.OnDynamicViewClickListener
import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.zenlemex.chatapp.dynamic.model.DynamicImageBean
import com.zenlemex.chatapp.dynamic.ui.DynamicItemView
import me.drakeet.multitype.ItemViewBinder

/**
 * One moment of a moments list, drawn by DynamicItemView. The item's taps go to the list's
 * listener; of the video moments only the one at the play position plays, inline, in one shared
 * player.
 */
class DynamicListBinder(private val activity: Activity, private val listener: OnDynamicViewClickListener, private val tabType: Int) :
        ItemViewBinder<DynamicBean, DynamicListBinder.ViewHolder>() {

    class ViewHolder(val dynamicItemView: DynamicItemView) : RecyclerView.ViewHolder(dynamicItemView)

    private val videoManager = DynamicVideoPlayManager.create(activity)

    private var playPosition = -1

    private var visibleToUser = true

    private var playingItem: DynamicItemView? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val item = DynamicItemView(parent.context)
        item.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        item.setType(DynamicItemView.TYPE_LIST)
        return ViewHolder(item)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: DynamicBean) {
        val view = holder.dynamicItemView
        val position = getPosition(holder)
        view.tabType = tabType
        view.position = position
        view.autoStartPlay = visibleToUser && position == playPosition
        view.setOnDynamicClickListener(object : DynamicActionListener {
            override fun onLikeClicked(bean: DynamicBean) = listener.onLikeClick(bean)
            override fun onVideoClicked(bean: DynamicBean, view: View) = listener.onVideoClick(bean, view)
            override fun onImageClicked(bean: DynamicBean, image: DynamicImageBean) = listener.onImageClick(bean, image)
            override fun onPickupClicked(uid: String, id: Long) = listener.onPickUp(uid, id)
            override fun onFollowChanged(uid: String, isFollowed: Boolean) = listener.onFollowClick(uid, isFollowed)
            override fun onCommentClicked(bean: DynamicBean) = listener.onCommentClick(bean)
            override fun onUserClicked(uid: String) = listener.onUserClick(uid)
            override fun onDynamicClicked(bean: DynamicBean) = listener.onDynamicClick(bean)
            override fun onDeleteClicked(bean: DynamicBean) = listener.onDeleteDynamic(bean)
        })
        // The item asks for its video to be played when it is the play position.
        view.setVideoActionListener(object : DynamicVideoListener {
            override fun onPlayRequested(url: String) {
                playingItem = view
                videoManager.attachToItem(view, view.getVideoLayout())
                videoManager.play(url, true)
            }

            override fun onRenderModeChanged(renderMode: Int, url: String) {}
        })
        view.setData(item)
        val url = item.videoInfo?.videoUrl
        if (view.autoStartPlay && !url.isNullOrEmpty()) {
            playingItem = view
            videoManager.attachToItem(view, view.getVideoLayout())
            videoManager.play(url, true)
        }
    }

    fun getPlayPosition(): Int = playPosition

    fun setPlayPosition(position: Int) {
        playPosition = position
    }

    /** Plays the video at the play position: its item is redrawn and starts it. */
    fun startPlay() {
        stopPlay()
        if (playPosition >= 0 && playPosition < adapter.itemCount) {
            adapter.notifyItemChanged(playPosition)
        }
    }

    fun stopPlay() {
        videoManager.pause()
        playingItem?.showThumb()
    }

    fun resumePlay() {
        if (visibleToUser && playingItem != null) {
            videoManager.resume()
        }
    }

    /** A list that the user can't see plays nothing; shown again, it goes on. */
    fun setVisibleToUser(visible: Boolean, force: Boolean) {
        visibleToUser = visible
        if (visible) {
            videoManager.setBlocked(false)
            if (playingItem != null) videoManager.resumeIfAllowed(force)
        } else {
            videoManager.pauseIfAllowed(force)
            videoManager.setBlocked(true)
        }
    }

    /** The video goes on in the full-screen player, which takes the shared player; the inline one stops. */
    fun onEnterVideoPlay(bean: DynamicBean) {
        stopPlay()
        PublishProgressManager.videoDatePrefs = videoManager
    }

    fun release() {
        videoManager.release()
        playingItem = null
    }
}
