/*
 * Shows the room managers of a live room as list rows, each with a button that revokes that
 * manager. The MultiType adapter calls onCreateViewHolder and onBindViewHolder, which fill each
 * row from a RoomManager. Tapping the cancel icon logs an analytics event and sends
 * unsetRoomAdmin. When the response arrives, the removed item's current position in the adapter
 * goes to OnRemoveRoomManagerListener, and the caller removes the row.
 */
package com.zenlemex.chatapp.live.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.basemodule.utils.Utils
import com.zenlemex.chatapp.live.activities.BaseFragmentActivity
import com.zenlemex.chatapp.live.api.LiveRoomApi
import com.zenlemex.chatapp.live.model.RoomManager
import com.llanyu.yll.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.umeng.analytics.MobclickAgent
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_live_room_manager.*
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.network.response.ApiResponse
import tv.zenlemex.core.util.UiUtils

/**
 * The activity is passed to every ViewHolder both for image loading and as the lifecycle that ends
 * pending removal requests.
 */
class LiveRoomManagerItemBinder(val context: BaseFragmentActivity, val listener: OnRemoveRoomManagerListener) :
    ItemViewBinder<RoomManager, LiveRoomManagerItemBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, data: RoomManager) {
        holder.bind(data)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val v = inflater.inflate(R.layout.item_live_room_manager, parent, false)
        return ViewHolder(
            v,
            context,
            listener
        )
    }


    /**
     * Caches the synthetic view lookups of the row layout in a sparse array, so repeated binds do
     * not call findViewById again.
     */
    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(
        override val containerView: View,
        val context: BaseFragmentActivity,
        val listener: OnRemoveRoomManagerListener
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Set by bind; a click on the cancel icon before the first bind would fail because the
         * property is still uninitialised.
         */
        private lateinit var user: RoomManager

        init {

            // Set once per holder and reads user when tapped, so it always acts on the item bound
            // last.
            ivCancelManager.setOnClickListener {
                MobclickAgent.onEvent(UiUtils.getContext(),"cancelManagerByBroadcaster")
                removeRoomManager(user.uid)
            }
        }

        /**
         * Asks the server to drop this user's room-admin role, then reports the removed manager's
         * current position in the list to the listener so the caller can remove the row.
         */
        private fun removeRoomManager(uid: String) {
            // Captured before the request because the holder may be rebound to another manager
            // before the response returns.
            val removed = user
            // Null when the row is already detached, and then no position is reported.
            val list = containerView.parent as? RecyclerView
            LiveRoomApi.getInstance().unsetRoomAdmin(uid)
                .`as`(
                    AutoDispose.autoDisposable<ApiResponse>(
                        AndroidLifecycleScopeProvider.from(
                            context as LifecycleOwner,
                            Lifecycle.Event.ON_DESTROY
                        )
                    )
                )
                .subscribe(object : ErrorHandlingObserver<ApiResponse>() {
                    override fun onNext(t: ApiResponse) {
                        // The position is looked up by item when the response arrives, so it
                        // reflects any list changes or recycling made in between.
                        val items = (list?.adapter as? MultiTypeAdapter)?.items
                        // Matches by reference, so an equal but distinct RoomManager object is not
                        // found; a missing item or adapter gives -1.
                        val position = items?.indexOfFirst { it === removed } ?: -1
                        if (position >= 0) listener.onRemoved(position)
                    }
                })
        }


        /**
         * Also called when a recycled holder is reused, so it replaces user and every view's
         * content.
         */
        fun bind(data: RoomManager) {
            user = data
            ImageLoaderFacade.getInstance().loadWithResourceIds(
                context,
                ivManagerAvatar,
                data.avatar,
                R.drawable.bg_user_default,
                R.drawable.bg_user_default
            )


            ImageLoaderFacade.getInstance().loadPlain(
                context,
                ivManagerLevel,
                Utils.getWealthLevelUrl(data.wealthLevel)
            )


            tvManagerNickname.apply {
                text = data.nickname
            }

        }
    }

}
