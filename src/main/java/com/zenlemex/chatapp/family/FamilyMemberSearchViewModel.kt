/*
 * Drives a family member search screen. It runs paged member searches and member operations (owner
 * transfer, removal, role change) through the family repository, adds each subscription to the
 * base class's disposables, and reports back through LiveData, toasts and EventBus events. Search
 * pages accumulate into one shared list that is republished through data. Each successful
 * operation sets isOperate and posts a banner update event, which some failures post as well.
 */
package com.zenlemex.chatapp.family

import androidx.lifecycle.MutableLiveData
import com.lormedex.calridex.event.OnTransferTeamLeaderEvent
import com.zenlemex.chatapp.live.event.OnUpdateFamilyDetailBannerEvent
import com.gj.basemodule.base.BaseViewModel
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.zenlemex.chatapp.d.FamilyRepository
import com.zenlemex.chatapp.model.response.SearchMemberResponse
import com.llanyu.yll.R
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.network.response.ApiResponse
import tv.zenlemex.core.util.UiUtils as UIUtils
import org.greenrobot.eventbus.EventBus

class FamilyMemberSearchViewModel : BaseViewModel() {

    /**
     * Set to true after any successful transfer, kick or role update, and never reset in this
     * class.
     */
    var isOperate: Boolean = false
    var data: MutableLiveData<ArrayList<SearchMemberResponse>> = MutableLiveData()
    var identity = MutableLiveData<Int>()
    /**
     * Holds results accumulated across pages; on success, data is given this same instance rather
     * than a copy.
     */
    val list = ArrayList<SearchMemberResponse>()

    fun searchMember(fid: String, keyword: String, page: Int) {
        FamilyRepository.getInstance().searchMembers(fid, keyword, page)
            .doOnSubscribe { disposables.add(it) }
            .subscribe(object : ErrorHandlingObserver<List<SearchMemberResponse>>() {
                override fun onNext(t: List<SearchMemberResponse>) {
                    // Page 0 starts a new search. For example, page 0 with 20 results and then
                    // page 1 with 20 leaves 40 entries; another page 0 drops back to that page's
                    // results only.
                    if (page == 0) {
                        list.clear()
                    }
                    list.addAll(t)
                    data.value = list
                }

                // For a first-page API failure, observers get a fresh empty list and false is
                // returned. Later pages keep the current list and return true.
                override fun onApiFailed(e: ApiException?): Boolean {
                    if (page == 0) {
                        data.value = ArrayList()
                        return false
                    }
                    return true
                }

                // A first-page error also empties the displayed results before the base handler
                // runs; later pages leave them unchanged.
                override fun onError(e: Throwable) {
                    if (page == 0) {
                        data.value = ArrayList()
                    }
                    super.onError(e)
                }
            })
    }

    fun transferPatriarch(response: SearchMemberResponse) {
        FamilyRepository.getInstance().changeOwner(response.uid)
            .doOnSubscribe { disposables.add(it) }
            .subscribe(object : ErrorHandlingObserver<ApiResponse>() {
                override fun onNext(t: ApiResponse) {
                    isOperate = true
                    UIUtils.showToast("转让成功")
                    EventBus.getDefault().post(OnUpdateFamilyDetailBannerEvent())
                    EventBus.getDefault().post(OnTransferTeamLeaderEvent())
                }

                override fun onApiFailed(e: ApiException?): Boolean {
                    // For the listed codes a banner update is posted. Code 1802 is also in the
                    // next list, so it posts the event and then returns false without reaching the
                    // base handler.
                    if (e?.code in arrayOf(
                            1001,
                            1002,
                            1003,
                            1004,
                            1005,
                            1006,
                            1007,
                            1008,
                            1802
                        )
                    ) {
                        EventBus.getDefault().post(OnUpdateFamilyDetailBannerEvent())
                    }
                    val array = arrayOf(1802, 1009, 1010, 1011)
                    if (array.contains(e?.code)) {
                        return false
                    }
                    return super.onApiFailed(e)
                }
            })
    }

    fun kick(uid: String, kickAllGuest: String?) {
        FamilyRepository.getInstance().kickMember(uid, kickAllGuest)
            .doOnSubscribe { disposables.add(it) }
            .subscribe(object : ErrorHandlingObserver<ApiResponse>() {
                override fun onNext(t: ApiResponse) {
                    EventBus.getDefault().post(OnUpdateFamilyDetailBannerEvent())
                    UIUtils.showToastRes(R.string.family_kick_success)
                    isOperate = true
                }

                // A failed kick still posts a banner update before the base handling.
                override fun onApiFailed(e: ApiException): Boolean {
                    EventBus.getDefault().post(OnUpdateFamilyDetailBannerEvent())
                    return super.onApiFailed(e)
                }
            })
    }

    fun updateRole(response: SearchMemberResponse, type: Int, role: Int) {
        FamilyRepository.getInstance().updateRole(response.uid, type, role)
            .doOnSubscribe { disposables.add(it) }
            .subscribe(object : ErrorHandlingObserver<ApiResponse>() {
                override fun onNext(t: ApiResponse) {
                    UIUtils.showToast("设置成功")
                    EventBus.getDefault().post(OnUpdateFamilyDetailBannerEvent())
                    isOperate = true
                }

                override fun onApiFailed(e: ApiException): Boolean {
                    val codes = listOf(1802, 1009, 1010, 1011)
                    // Only the listed codes post a banner update. Both branches hand the error to
                    // the base handler, so for every code the result is whatever the base handler
                    // returns.
                    when (e.code) {
                        1001, 1002, 1003, 1004, 1005, 1006, 1007, 1008, 1802 -> {
                            EventBus.getDefault().post(OnUpdateFamilyDetailBannerEvent())
                            return super.onApiFailed(e)
                        }
                        else -> return super.onApiFailed(e)
                    }
                }
            })
    }
}
