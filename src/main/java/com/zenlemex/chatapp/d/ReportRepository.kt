/*
 * Builds Observables for two report endpoints. Each call passes
 * BaseRepository.networkRespToObservable an endpoint key, an HTTP method, the response class and a
 * lambda that creates the request. Detail lookups use GET by id, and history pages use POST.
 */
package com.zenlemex.chatapp.d

import com.gj.basemodule.network.NetConstants
import com.zenlemex.chatapp.mine.setting.model.ReportDetailRequest
import com.zenlemex.chatapp.mine.setting.model.ReportDetailResp
import com.zenlemex.chatapp.mine.setting.model.ReportHistoryRequest
import com.zenlemex.chatapp.mine.setting.model.ReportHistoryResp
import com.zenlemex.chatapp.update.BaseRepository
import com.zenlemex.chatapp.update.RequestMethod

object ReportRepository : BaseRepository() {

   fun userReportDetail(id:String) = networkRespToObservable<ReportDetailResp>(NetConstants.USER_REPORT_DETAIL,RequestMethod.GET,ReportDetailResp::class.java){
        // The request carries its own full URL from serverUrl, built from the same key given
        // above.
        ReportDetailRequest().apply {
            url = NetConstants.serverUrl(NetConstants.USER_REPORT_DETAIL)
            this.id = id
        }
    }

    fun userReportHistory(entityId:String?,page:Int,row:Int) = networkRespToObservable<ReportHistoryResp>(NetConstants.USER_REPORT_HISTORY,RequestMethod.POST,ReportHistoryResp::class.java){
        ReportHistoryRequest().apply {
            url = NetConstants.serverUrl(NetConstants.USER_REPORT_HISTORY)
            // A null entityId leaves the field at the request's default instead of overwriting it.
            entityId?.let { this.entityId = it }
            this.page = page
            // page and row are passed through unchecked.
            this.row = row
        }
    }

}
