/*
 * Drives a swipeable list of match cards. start() fetches a batch from MatchRepository and removes
 * cards already seen by id. If only the trailing MatchConfig entry is showing, the batch goes
 * straight into the view; otherwise it waits in tempItems until the next like or unlike merges it.
 * Like and unlike send the status to the repository, report failures to MatchLikeHelper, and start
 * a refetch once few entries remain. Subscriptions are disposed when the view's activity reaches
 * ON_DESTROY.
 */
package com.zenlemex.chatapp.match.presenter

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.gj.basemodule.chat.ApiObserver
import com.zenlemex.chatapp.event.OnLikeCountChangeEvent
import com.zenlemex.chatapp.match.contract.MatchFriendsContract.IFriendPresenter
import com.zenlemex.chatapp.match.contract.MatchFriendsContract.IFriendsView
import com.zenlemex.chatapp.match.model.MatchCardListModel
import com.zenlemex.chatapp.match.model.MatchCardModel
import com.zenlemex.chatapp.match.model.MatchConfig
import com.zenlemex.chatapp.match.repository.MatchLikeHelper
import com.zenlemex.chatapp.match.repository.MatchRepository
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.network.response.Response

class MatchFriendPresenter(private val mView: IFriendsView) : IFriendPresenter {

    /**
     * The last element is always a MatchConfig entry, so a size of 1 means no real cards are
     * loaded.
     */
    private val items = ArrayList<MatchCardModel>()
    /**
     * Holds deduplicated cards that arrived while the view already had cards; they stay here until
     * likePerson or unlikePerson merges them.
     */
    private val tempItems = ArrayList<MatchCardModel>()
    /**
     * Stops overlapping fetches; it is reset in both onNext and onError.
     */
    private var isLoading = false
    private var likeCount = 0
    private val repository: MatchRepository
    private val minCardCount=4
    /**
     * Holds the id of every card accepted so far and is never cleared, so a card returned again by
     * a later fetch is dropped for the presenter's lifetime.
     */
    private val hashSet= HashSet<String>()

    init {
        mView.setPresenter(this)
        repository = MatchRepository.getInstance()

        items.add(MatchConfig())
    }

    override fun getPerson(): MatchCardModel {
        // Before any cards load, this returns the MatchConfig entry.
        return items[0]
    }

    override fun start() {
        if (isLoading) {
            return
        }
        isLoading = true
        repository.fetchMatchInfo()
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView.mActivity as LifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ApiObserver<MatchCardListModel>(){
                    override fun onNext(t: MatchCardListModel) {
                        isLoading=false
                        if (t.cards.isNotEmpty()){
                            var list=ignoreRepeat(t)
                            // With only the trailing entry left, it is removed, the cards are
                            // appended, and it is re-added last; for example, 3 new cards give
                            // [c1, c2, c3, config].
                            if (items.size==1){
                                items.removeAt(items.size-1)
                                items.addAll(list)
                                items.add(MatchConfig())
                                mView.refreshData(items)
                            }else{
                                // The view is not refreshed here; these cards appear after the
                                // next like or unlike.
                                tempItems.addAll(list)
                            }
                        }else{
                            // Refreshes even when the fetch is empty, so the view still gets the
                            // list that holds only the trailing entry.
                            if (items.size==1){
                                mView.refreshData(items)
                            }
                        }
                        // The server total replaces the local tally, and a single event is posted
                        // with that value.
                        likeCount=0
                        increaseLikeCount(t.likeCount)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        isLoading=false
                        // Only refreshes on error when no real cards are showing.
                        if(items.size==1){
                            mView.refreshData(items)
                        }
                    }
                })
    }

    override fun likePerson(matchCardModel: MatchCardModel) {
        // Merges the waiting cards in front of the trailing entry; for example, [a, b, config]
        // plus [c] gives [a, b, c, config].
        if (tempItems.isNotEmpty()) {
            items.removeAt(items.size - 1)
            items.addAll(tempItems)
            items.add(MatchConfig())
            tempItems.clear()
            mView.refreshData(items)
        }
        increaseLikeCount(1)
        // isFirst() writes false the first time it reads true, so the tips show only once per
        // stored preference.
        if (isFirst()) {
            mView.showLikeTips()
        }
        if (matchCardModel.isMatched) {
            mView.showMatchAnimation(matchCardModel)
        }
        // The call is asynchronous, so the UI effects above happen before the server answers.
        repository.setLoveStatus(matchCardModel.id, true)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView.mActivity as LifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ApiObserver<Response>() {
                    override fun onNext(t: Response) {
                        // Nothing to do on success
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        MatchLikeHelper.getInstance().onLikeFailed(matchCardModel.id)
                    }
                })

        // Refetches at four entries or fewer, counting the trailing entry; if a fetch is already
        // running, start() returns at once.
        if (items.size<=minCardCount){
            start()
        }
    }

    private fun isFirst(): Boolean {
        // The preference file is named after the class's simple name, with the key defaulting to
        // true when absent.
        var isFirst = mView.mActivity.getSharedPreferences(javaClass.simpleName, Context.MODE_PRIVATE).getBoolean("isFirst", true)
        if (isFirst) {
            mView.mActivity.getSharedPreferences(javaClass.simpleName, Context.MODE_PRIVATE).edit().putBoolean("isFirst", false).apply()
        }
        return isFirst

    }

    override fun unlikePerson(matchCardModel: MatchCardModel) {
        if (tempItems.isNotEmpty()) {
            items.removeAt(items.size - 1)
            items.addAll(tempItems)
            items.add(MatchConfig())
            tempItems.clear()
            mView.refreshData(items)
        }
        repository.setLoveStatus(matchCardModel.id, false)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView.mActivity as LifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ApiObserver<Response>() {
                    override fun onNext(t: Response) {
                        // Nothing to do on success
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        MatchLikeHelper.getInstance().onUnlikeFailed(matchCardModel.id)
                    }
                })

        if (items.size<=minCardCount){
            start()
        }
    }

    private fun increaseLikeCount(count:Int) {
        likeCount+=count
        // Posts the running total, not the increment.
        EventBus.getDefault().post(OnLikeCountChangeEvent(likeCount))
    }

    // Copies the list-level values onto each card and drops cards whose id was already seen
    private fun ignoreRepeat(data: MatchCardListModel):List<MatchCardModel>{
        val cards=data.cards
        var result=ArrayList<MatchCardModel>()
        for (card in cards) {
            // The list-level values are set on every card, including those then dropped as
            // repeats.
            card.listInfo = data.listInfo
            card.listExtra = data.listExtra
            // Duplicates are removed both within the batch and against earlier fetches; for
            // example, ids [x, y, x] with x already seen give [y].
            if (!hashSet.contains(card.id)){
                hashSet.add(card.id)
                result.add(card)
            }
        }
        return result
    }
}
