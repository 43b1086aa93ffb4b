/*
 * Shows followed users as rows in a MultiType RecyclerView list. onCreateViewHolder inflates the
 * row, and onBindViewHolder gives the holder the binder's adapter before bind fills in nickname,
 * signature and avatar. A click on the second button sends a follow or unfollow request through
 * FriendsRepository. On success the click handler flips isAttention and asks the adapter to redraw
 * that row, which runs bind again.
 */
package com.zenlemex.chatapp.mine.others

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.friends.model.UserBean
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity
import com.llanyu.yll.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_followers.view.*
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.network.response.ApiResponse
import tv.zenlemex.core.util.UiUtils

class MyFollowingViewBinder(private val context: BaseMFragmentActivity, private val type: Int) : ItemViewBinder<UserBean, MyFollowingViewBinder.ViewHolder>() {

    private var focusClick = false
    private var event: RefreshDataEvent? = null

    override fun onBindViewHolder(holder: ViewHolder, user: UserBean) {
        // The adapter is set on every bind so that the holder's lateinit adapter is ready before a
        // click handler calls notifyItemChanged on it.
        holder.adapter = adapter
        holder.bind(user)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_followers, parent, false), context)
    }

    fun setRefreshEvent(event: RefreshDataEvent){
        this.event = event
    }

   /**
    * Synthetic lookups such as containerView.btnFollow are cached per holder in a SparseArray, so
    * repeated binds do not search the view tree again.
    */
   @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    inner class ViewHolder(override val containerView: View, val context: BaseMFragmentActivity) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        lateinit var adapter: MultiTypeAdapter
        /**
         * Set by bind. The click listeners read it, so they act on whichever user the holder shows
         * at click time.
         */
        private lateinit var user: UserBean

        init {
            containerView.btnFollow2.setOnClickListener {
                if (user.isAttention) {
                    // adapterPosition is read when the click happens, not at bind time, so the
                    // redraw targets the row's current place in the list.
                    unfollow(user, adapterPosition, containerView.btnFollow)
                } else {
                    follow(user, adapterPosition, containerView.btnFollow)
                }
            }

            itemView.setOnClickListener {
                OtherInfoActivity.start(context, user.uid)
            }
        }

        fun bind(user: UserBean) {
            this.user = user
            containerView.tvNickname.text = user.nickname
            containerView.tvBio.text = user.signature
            ImageLoaderFacade.getInstance().loadWithResourceIds(context, containerView.ivAvatar, user.headPic, R.drawable.bg_head_default, R.drawable.bg_head_default)
            // Mutual follows turn the first button into a disabled label. In both branches the
            // second button stays hidden.
            if (user.mutualAtt) {
                containerView.btnFollow.visibility = View.VISIBLE
                containerView.btnFollow2.visibility = View.GONE
                containerView.btnFollow.text = "互相关注"
                containerView.btnFollow.isEnabled = false
            } else {
                containerView.btnFollow.visibility = View.GONE
                containerView.btnFollow2.visibility = View.GONE
            }
        }

        private fun follow(user: UserBean, position: Int, view: View) {
            // The passed view stays disabled until doFinally, which runs after success, error or
            // disposal, so it cannot be tapped again while the request is pending.
            view.isEnabled = false
            // AutoDispose disposes the subscription when the activity reaches ON_DESTROY, so
            // onNext does not touch the adapter after that.
            FriendsRepository.getInstance().followUser(user.uid)
                    .doFinally {
                        view.isEnabled = true
                    }
                    .doOnError {
                        view.isEnabled = true
                    }
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(context, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : ErrorHandlingObserver<ApiResponse>() {

                        override fun onNext(t: ApiResponse) {
                            // A null or empty server message falls back to the default success
                            // string; otherwise the server's own text is shown.
                            if (t.msg.isNullOrEmpty()) {
                                UiUtils.showToastRes(R.string.person_focus_success)
                            } else {
                                UiUtils.showToast(t.msg)
                            }
                            // The bean is updated before notifyItemChanged, so the bind call that
                            // follows reads the new follow state.
                            user.isAttention = true
                            adapter.notifyItemChanged(position)
                        }

                    })
        }

        private fun unfollow(user: UserBean, position: Int, view: View) {
            view.isEnabled = false
            FriendsRepository.getInstance().unfollowUser(user.uid)
                    .doFinally {
                        view.isEnabled = true
                    }
                    .doOnError {
                        view.isEnabled = true
                    }
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(context, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : ErrorHandlingObserver<ApiResponse>() {

                        override fun onNext(t: ApiResponse) {
                            // Unlike follow, this always shows the fixed success string and
                            // ignores the server message.
                            UiUtils.showToastRes(R.string.person_remove_focus_success)
                            user.isAttention = false
                            adapter.notifyItemChanged(position)
                        }

                    })
        }
    }
}
