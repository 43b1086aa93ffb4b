/*
 * A fragment that shows one match card at a time. It reaches the presenter only through
 * setPresenter; the presenter hands over its card list through refreshData. The like and pass
 * buttons run decide, which removes the first card from that shared list, reports it to the
 * presenter as liked or unliked and shows the next card. showCard switches between a card and the
 * no-more state, and that state disables both buttons.
 */
package com.zenlemex.chatapp.match.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.image.ImageLoaderFacade
import com.zenlemex.chatapp.match.contract.MatchFriendsContract.IFriendPresenter
import com.zenlemex.chatapp.match.contract.MatchFriendsContract.IFriendsView
import com.zenlemex.chatapp.match.model.MatchCardModel
import com.zenlemex.chatapp.match.model.MatchConfig
import com.zenlemex.chatapp.match.presenter.MatchFriendPresenter
import com.zenlemex.chatapp.match.widget.MatchCardUserInfoView
import com.llanyu.yll.R
import tv.zenlemex.core.util.UiUtils

/**
 * The match page of the make-friends tabs: one card at a time from the presenter's list, with
 * pass and like. The list is the presenter's own (it always ends with a MatchConfig, the "no more
 * people" card); a decided card leaves that list here, so the presenter sees it shrink and fetches
 * more when few are left.
 */
class MatchFriendFragment : BaseKotlinFragment(), IFriendsView {

    private var presenter: IFriendPresenter? = null
    /**
     * Holds the same list object the presenter passed in whenever the cast succeeds, so removals
     * here are seen by the presenter.
     */
    private var cards: MutableList<MatchCardModel>? = null

    override fun getLayoutRes(): Int = R.layout.fragment_match_friend

    override fun setPresenter(presenter: IFriendPresenter) {
        this.presenter = presenter
    }

    override fun getLifecycleOwner(): LifecycleOwner = this

    override fun getMActivity(): BaseMFragmentActivity = requireActivity() as BaseMFragmentActivity

    override fun setEventsListeners() {
        mRootView.findViewById<View>(R.id.btnMatchLike).setOnClickListener { decide(true) }
        mRootView.findViewById<View>(R.id.btnMatchPass).setOnClickListener { decide(false) }
    }

    override fun initData(bundle: Bundle?) {
        MatchFriendPresenter(this)
        // Starts in the no-more state, with both buttons disabled, until refreshData delivers
        // cards.
        showCard(null)
        // Uses ?. because the presenter stays null until setPresenter is called.
        presenter?.start()
    }

    private fun decide(like: Boolean) {
        // Returns early when UiUtils.isRapidCall reports a rapid call, or when no cards are held
        // yet.
        if (UiUtils.isRapidCall()) return
        val list = cards ?: return
        val card = list.firstOrNull() ?: return
        // The trailing MatchConfig stands for "no more people": nothing to decide on.
        if (card is MatchConfig) return
        // Example: with [A, B, MatchConfig], a like removes A, calls likePerson(A) and shows B.
        // The next decision leaves MatchConfig first, which shows the no-more state.
        list.removeAt(0)
        if (like) presenter?.likePerson(card) else presenter?.unlikePerson(card)
        showCard(list.firstOrNull())
    }

    private fun showCard(card: MatchCardModel?) {
        // Both a missing card and the trailing MatchConfig count as the end of the list.
        val noMore = card == null || card is MatchConfig
        mRootView.findViewById<View>(R.id.tvMatchNoMore).visibility = if (noMore) View.VISIBLE else View.GONE
        mRootView.findViewById<View>(R.id.btnMatchLike).isEnabled = !noMore
        mRootView.findViewById<View>(R.id.btnMatchPass).isEnabled = !noMore
        val nickname = mRootView.findViewById<TextView>(R.id.tvMatchNickname)
        val avatar = mRootView.findViewById<ImageView>(R.id.ivMatchAvatar)
        if (noMore) {
            nickname.text = ""
            avatar.setImageDrawable(null)
            // Clears the user-info view along with the nickname and avatar, so nothing from the
            // last person stays on screen.
            mRootView.findViewById<MatchCardUserInfoView>(R.id.vMatchUserInfo).setUserInfo(null)
            return
        }
        // card cannot be null here, because noMore already covers null. A missing nickname shows
        // as empty text.
        nickname.text = card!!.nickname ?: ""
        mRootView.findViewById<MatchCardUserInfoView>(R.id.vMatchUserInfo).setUserInfo(card)
        ImageLoaderFacade.getInstance().loadWithPlaceholderAndError(requireContext(), avatar,
            card.avatarImage, R.drawable.bg_head_default, R.drawable.bg_head_default)
    }

    override fun refreshData(items: List<MatchCardModel>) {
        @Suppress("UNCHECKED_CAST")
        cards = items as? MutableList<MatchCardModel> ?: items.toMutableList()
        // Before the fragment has a view, the cards are only stored; the first one is shown after
        // the next decision.
        if (view != null) showCard(cards!!.firstOrNull())
    }

    override fun showMatchAnimation(model: MatchCardModel) {
        UiUtils.showToast(getString(R.string.match_friend_matched, model.nickname ?: ""))
    }

    override fun showLikeTips() {
        UiUtils.showToastRes(R.string.match_friend_like_tips)
    }
}
