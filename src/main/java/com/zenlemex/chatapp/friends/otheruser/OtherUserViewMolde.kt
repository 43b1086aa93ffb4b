/*
 * Sends a request asking another user to fill in profile data, at most once per sender, target and
 * type. Success is remembered in a store file named after the current user's id. Later calls then
 * only show a toast. The network call goes through BaseRepository, and its subscription joins the
 * view model's disposables.
 */
package com.zenlemex.chatapp.friends.otheruser

import com.gj.basemodule.base.BaseViewModel
import com.gj.basemodule.chat.ApiObserver
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.network.NetConstants
import com.zenlemex.chatapp.update.BaseRepository
import com.zenlemex.chatapp.update.RequestMethod
import com.zenlemex.util.SpUtil
import com.llanyu.yll.R
import tv.zenlemex.core.network.request.BaseRequest
import tv.zenlemex.core.network.response.Response
import tv.zenlemex.core.util.UiUtils as UIUtils

class OtherUserViewMolde : BaseViewModel() {
    val PERSONAL_PROFILE_PROMPT = "personal_profile_prompt"
    val baseRepository = BaseRepository()
    /**
     * 请求信息
     */
    fun fillDataWarnning(toUid: String, type: Int) {
        // Scoping the file by the logged-in user's id keeps the flags of different accounts on one
        // device apart.
        val storeFile = "profile_store_file_${UserInfoConfig.getInstance().id}"
        // For example, toUid "42" and type 1 give the key personal_profile_prompt_toUid_42_type1.
        val sopKey = "${PERSONAL_PROFILE_PROMPT}_toUid_${toUid}_type$type"
        if (SpUtil.getBoolean(storeFile, sopKey)) {
            UIUtils.showToastRes(R.string.i_ve_already_warned_you)
        } else {
            baseRepository.networkToObservable(NetConstants.MF_USER_FILLDATAWARNNING, RequestMethod.GET) {
                val request = BaseRequest()
                // The query parameters are joined without encoding, so toUid goes into the URL
                // exactly as given.
                request.url = NetConstants.serverUrl(NetConstants.MF_USER_FILLDATAWARNNING + "?type=" + type + "&toUid=" + toUid)
                request
            }
                    .doOnSubscribe { disposables.add(it) }
                    .subscribe(object : ApiObserver<Response>() {
                        override fun onNext(t: Response) {
                            // The flag is written only in onNext, so a failed request leaves it
                            // unset and a later call sends the request again.
                            UIUtils.showToast(t.msg)
                            // 已经警告过了，就记录一下，下次不弹出吐司
                            SpUtil.putBoolean(storeFile, sopKey, true)
                        }
                    })
        }
    }
}
