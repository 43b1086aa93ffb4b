/*
 * Binds follower rows in a RecyclerView list, each showing a user's nickname, bio and avatar plus
 * a follow control that sends follow or unfollow requests. The binder hands its MultiTypeAdapter
 * to each ViewHolder before binding, so network callbacks can refresh their own row. Click
 * listeners are set up once per holder and read whichever user was most recently bound. After a
 * request succeeds, the callback changes flags on the shared UserBean and calls notifyItemChanged,
 * which re-runs bind so the button state follows the new flags.
 */
package com.zenlemex.chatapp.mine.others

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
import io.reactivex.functions.Action
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.network.response.ApiResponse
import tv.zenlemex.core.util.UiUtils

class MyFollowerViewBinder(private val context: BaseMFragmentActivity) : ItemViewBinder<UserBean, MyFollowerViewBinder.ViewHolder>() {
    /**
     * The adapter must be assigned before any click can happen, because the follow and unfollow
     * callbacks call adapter.notifyItemChanged and the lateinit field would throw if it were
     * unset.
     */
    override fun onBindViewHolder(holder: ViewHolder, user: UserBean) {
        holder.adapter = adapter
        holder.bind(user)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_followers, parent, false)
        return ViewHolder(view, context)
    }

    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    inner class ViewHolder(override val containerView: View, val context: BaseMFragmentActivity) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Set in every onBindViewHolder before bind, so it is always initialised by the time a
         * bound row can be tapped.
         */
        lateinit var adapter: MultiTypeAdapter

        /**
         * Listeners set up in init read this field at click time, so after the holder is recycled
         * they act on the newly bound user and not the first one.
         */
        private lateinit var user: UserBean

        init {
            // Registered once per holder rather than on every bind; the branch taken depends on
            // the user's isAttention at the moment of the tap.
            containerView.findViewById<ClickTextView>(R.id.btnFollow2).setOnClickListener {
                if (user.isAttention) {
                    // adapterPosition is captured at tap time and carried into the async callback,
                    // so the refresh targets the row that was tapped.
                    unfollow(user, adapterPosition, containerView.findViewById<ClickTextView>(R.id.btnFollow2))
                } else {
                    follow(user, adapterPosition, containerView.findViewById<ClickTextView>(R.id.btnFollow2))
                }
            }

            containerView.setOnClickListener {
                OtherInfoActivity.start(context, user.uid)
            }
        }

        fun bind(user: UserBean) {

            this.user = user

            with(containerView) {

                findViewById<TextView>(R.id.tvNickname).text = user.nickname
                findViewById<TextView>(R.id.tvBio).text = user.signature

                ImageLoaderFacade.getInstance().loadWithResourceIds(
                        this@ViewHolder.context,
                        findViewById<CornerImageView>(R.id.ivAvatar),
                        user.headPic,
                        R.drawable.bg_head_default,
                        R.drawable.bg_head_default)

                // mutualAtt alone decides which of the two buttons is visible: btnFollow is a
                // disabled label for mutual follows, and btnFollow2 is the clickable follow button
                // otherwise.
                if(user.mutualAtt){
                    findViewById<ClickTextView>(R.id.btnFollow).visibility = View.VISIBLE
                    findViewById<ClickTextView>(R.id.btnFollow2).visibility = View.GONE

                    findViewById<ClickTextView>(R.id.btnFollow).text = "互相关注"
                    findViewById<ClickTextView>(R.id.btnFollow).isEnabled = false
                } else {
                    findViewById<ClickTextView>(R.id.btnFollow).visibility = View.GONE
                    findViewById<ClickTextView>(R.id.btnFollow2).visibility = View.VISIBLE

                    findViewById<ClickTextView>(R.id.btnFollow2).text = "关注"
                    findViewById<ClickTextView>(R.id.btnFollow2).isEnabled = true
                }
            }
        }

        private fun follow(user: UserBean, position: Int, button: View) {
            // Disabling the button blocks repeat taps while the request is in flight; doFinally
            // enables it again when the stream completes, errors or is disposed.
            button.isEnabled = false
            // The subscription is tied to the activity's ON_DESTROY through AutoDispose, so a
            // reply that arrives after the activity is destroyed is never delivered to onNext.
            FriendsRepository.getInstance().followUser(user.uid)
                    .doFinally(Action { button.isEnabled = true })
                    .doOnError({
                        button.isEnabled = true
                    })
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(context, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : ErrorHandlingObserver<Any>() {
                        override fun onNext(response: Any) {
                            // If the server message is null or empty, the local success string is
                            // shown; for example, an empty message falls back to
                            // person_focus_success, while a non-empty one is shown as it is.
                            if ((response as ApiResponse).message.isNullOrEmpty())
                                UiUtils.showToastRes(R.string.person_focus_success)
                            else UiUtils.showToast(response.message)
                            user.isAttention = true
                            // With mutualAtt now true, the rebind triggered below shows the
                            // disabled btnFollow label and hides btnFollow2.
                            user.mutualAtt = true
                            adapter.notifyItemChanged(position)
                        }
                    })
        }

        private fun unfollow(user: UserBean, position: Int, button: View) {
            button.isEnabled = false
            FriendsRepository.getInstance().unfollowUser(user.uid)
                    .doFinally(Action { button.isEnabled = true })
                    .doOnError({
                        button.isEnabled = true
                    })
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(context, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : ErrorHandlingObserver<Any>() {
                        override fun onNext(response: Any) {
                            response as ApiResponse
                            UiUtils.showToastRes(R.string.person_remove_focus_success)
                            // Clearing isAttention makes the next tap on this row take the follow
                            // branch; notifyItemChanged re-runs bind for the row.
                            user.isAttention = false
                            adapter.notifyItemChanged(position)
                        }
                    })
        }

    }
}
