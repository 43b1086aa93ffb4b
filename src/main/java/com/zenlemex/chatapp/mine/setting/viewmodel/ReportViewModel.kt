/*
 * Fetches one report's detail or a page of report history from ReportRepository and publishes the
 * result through LiveData for the screen to observe. Each request adds its subscription to the
 * inherited disposables when it subscribes. A history failure goes to a separate error LiveData. A
 * detail failure is published as an empty ReportDetailResp on the same detail LiveData.
 */
package com.zenlemex.chatapp.mine.setting.viewmodel

import androidx.lifecycle.MutableLiveData
import com.gj.basemodule.base.BaseViewModel
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.zenlemex.chatapp.d.ReportRepository
import com.zenlemex.chatapp.mine.setting.model.ReportDetailResp
import com.zenlemex.chatapp.mine.setting.model.ReportHistoryResp

class ReportViewModel : BaseViewModel() {

    private val _histories = MutableLiveData<ReportHistoryResp>()
    /**
     * The public fields expose the same MutableLiveData objects, so outside code can also set
     * values on them.
     */
    val histories: MutableLiveData<ReportHistoryResp> = _histories
    private val _historiesError = MutableLiveData<Throwable>()
    val historiesError: MutableLiveData<Throwable> = _historiesError

    private val _detail = MutableLiveData<ReportDetailResp>()
    val detail: MutableLiveData<ReportDetailResp> = _detail

    /**
     * 举报详情
     */
    fun userReportDetail(id: String) {
        ReportRepository.userReportDetail(id)
            .doOnSubscribe { disposables.add(it) }
            .subscribe(object : ErrorHandlingObserver<ReportDetailResp>() {
                override fun onNext(t: ReportDetailResp) {
                    _detail.value = t
                }
                override fun onError(e: Throwable) {
                    // Observers cannot tell a failed lookup from a successful one that returned an
                    // empty response.
                    _detail.value = ReportDetailResp()
                }
            })
    }

    /**
     * 举报历史
     */
    fun userReportHistory(entityId: String?, page: Int, row: Int) {
        ReportRepository.userReportHistory(entityId, page, row)
            .doOnSubscribe { disposables.add(it) }
            .subscribe(object : ErrorHandlingObserver<ReportHistoryResp>() {
                override fun onNext(t: ReportHistoryResp) {
                    _histories.value = t
                }
                override fun onError(e: Throwable) {
                    _historiesError.value = e
                }
            })
    }

}
