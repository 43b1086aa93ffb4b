/*
 * Renders one followed or following user per row of a MultiType list and lets the user follow them
 * from the row. onBindViewHolder gives the holder the list adapter, then calls bind. bind stores
 * the UserBean and sets the name, bio, avatar and button visibility from it. A tap on the follow
 * button sends a follow or unfollow request through FriendsRepository. On success the bean's
 * isAttention flag is flipped and the row is redrawn, so the button state always comes from that
 * flag.
 */
package com.zenlemex.chatapp.mine.others

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.basemodule.ui.widget.CornerImageView
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.friends.model.UserBean
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity
import com.zenlemex.chatapp.widgets.ClickTextView
import com.llanyu.yll.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.network.response.ApiResponse
import tv.zenlemex.core.util.UiUtils

class FollowerViewBinder(private val context: BaseMFragmentActivity, private val type: Int) :
        ItemViewBinder<UserBean, FollowerViewBinder.ViewHolder>() {

    /**
     * The view is inflated without being attached to the parent. The holder keeps the activity for
     * navigation, image loading and the lifecycle that disposes requests.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_followers, parent, false)
        return ViewHolder(view, context)
    }

    /**
     * The adapter is set on every bind because the lateinit field is only read later, when a
     * request succeeds and the row must be refreshed.
     */
    override fun onBindViewHolder(holder: ViewHolder, user: UserBean) {
        holder.adapter = adapter
        holder.bind(user)
    }

    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    inner class ViewHolder(override val containerView: View, val context: BaseMFragmentActivity)
        : RecyclerView.ViewHolder(containerView), LayoutContainer {

        private lateinit var user: UserBean
        lateinit var adapter: MultiTypeAdapter

        /**
         * These listeners are set once per holder and read the user field when clicked, so they
         * act on whichever user was last bound. A click before the first bind would throw on the
         * uninitialised lateinit field.
         */
        init {
            containerView.findViewById<ClickTextView>(R.id.btnFollow2).setOnClickListener {
                if (user.isAttention) {
                    // The position is read when the user taps, and it is kept for
                    // notifyItemChanged once the response arrives.
                    unfollow(user, adapterPosition, containerView.findViewById<ClickTextView>(R.id.btnFollow2))
                } else {
                    follow(user, adapterPosition, containerView.findViewById<ClickTextView>(R.id.btnFollow2))
                }
            }

            containerView.setOnClickListener { OtherInfoActivity.start(context, user.uid) }
        }

        /**
         * The button is disabled to block repeat taps while the request runs, and doFinally or
         * doOnError turn it back on. AutoDispose ends the subscription when the activity reaches
         * ON_DESTROY.
         */
        private fun follow(bean: UserBean, position: Int, view: View) {
            view.isEnabled = false
            FriendsRepository.getInstance().followUser(bean.uid)
                    .doFinally { view.isEnabled = true }
                    .doOnError { view.isEnabled = true }
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(context, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : ErrorHandlingObserver<ApiResponse>() {
                        override fun onNext(t: ApiResponse) {
                            // A non-empty server message is shown as given. A null or empty
                            // message falls back to the default success string.
                            if (t.message.isNullOrEmpty()) {
                                UiUtils.showToastRes(R.string.person_focus_success)
                            } else {
                                UiUtils.showToast(t.message)
                            }
                            // The shared bean is changed first, so the rebind from
                            // notifyItemChanged reads isAttention as true and hides btnFollow2.
                            bean.isAttention = true

                            adapter.notifyItemChanged(position)
                        }
                    })
        }

        private fun unfollow(bean: UserBean, position: Int, view: View) {
            view.isEnabled = false
            FriendsRepository.getInstance().unfollowUser(bean.uid)
                    .doFinally { view.isEnabled = true }
                    .doOnError { view.isEnabled = true }
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(context, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : ErrorHandlingObserver<ApiResponse>() {
                        override fun onNext(t: ApiResponse) {
                            // Unlike follow, this always shows the fixed string and ignores the
                            // response message.
                            UiUtils.showToastRes(R.string.person_remove_focus_success)
                            bean.isAttention = false

                            adapter.notifyItemChanged(position)
                        }
                    })
        }

        fun bind(user: UserBean) {
            // The user is stored first because the click listeners in init depend on it.
            this.user = user

            containerView.findViewById<TextView>(R.id.tvNickname).text = user.nickname
            containerView.findViewById<TextView>(R.id.tvBio).text = user.signature
            // These defaults are set before the isAttention branch below decides the final
            // visibility.
            containerView.findViewById<ClickTextView>(R.id.btnFollow).visibility = View.GONE
            containerView.findViewById<ClickTextView>(R.id.btnFollow2).visibility = View.VISIBLE

            // bg_head_default is passed twice, as the image shown while loading and the image
            // shown if loading fails.
            ImageLoaderFacade.getInstance().loadWithResourceIds(
                    context, containerView.findViewById<CornerImageView>(R.id.ivAvatar),
                    user.headPic,
                    R.drawable.bg_head_default, R.drawable.bg_head_default)

            // A user who is already followed gets no button at all.
            if (user.isAttention) {
                containerView.findViewById<ClickTextView>(R.id.btnFollow).visibility = View.GONE
                containerView.findViewById<ClickTextView>(R.id.btnFollow2).visibility = View.GONE

            } else {
                containerView.findViewById<ClickTextView>(R.id.btnFollow).visibility = View.GONE
                containerView.findViewById<ClickTextView>(R.id.btnFollow2).visibility = View.VISIBLE
                // A recycled holder may still have a disabled button from a request started for
                // another row, so it is turned back on here.
                containerView.findViewById<ClickTextView>(R.id.btnFollow2).isEnabled = true
            }
        }
    }

}
