/*
 * Arguments arrive only as String, Int or Boolean values, so richer data such as share, pay,
 * effect or user info comes in as text for the handler to read. getCameraStatus is the only call
 * whose return value goes back to the page.
 */
package com.zenlemex.chatapp.common.jsbridge

import org.json.JSONException

/**
 * The methods that a web page may call on the app through the JavaScript bridge. A page handler
 * overrides those it handles (the others do nothing); [JavascriptInterfaceProxy] exposes them to the
 * WebView.
 */
interface IJavascriptInterface {
    fun refreshCoin(num: String) {}
    fun refreshPackage() {}
    fun onShare() {}
    fun jumpFamilySquare() {}
    fun needLogin() {}
    fun successClose() {}
    fun jumpFamilyDetail(fid: String) {}
    fun refreshBroadcastCard() {}
    fun uploadRecord() {}
    fun toWeiXinAuthorize() {}
    fun toWeiXinBindPublic() {}
    fun showRechargeDialog() {}
    /**
     * A handler that does not override this returns an empty string to the page.
     */
    fun getCameraStatus(): String = ""
    fun accessNotification() {}
    fun jumpMFList() {}
    fun gameCoinPay(params: String) {}
    fun toBrowserDownload(url: String) {}
    fun goBack() {}
    fun toUrl(url: String) {}
    fun changeMenuButton(title: String, url: String) {}
    fun userDetail(uid: String) {}
    fun contribute(taskType: String) {}
    fun inviteShare(url: String) {}
    fun userAuthStatus(realPerson: Int, verified: Int) {}
    fun onEvent(event: String) {}
    fun autoGreet() {}
    fun setShareData(shareInfo: String) {}
    fun appearsOnGiftBroadcast(checked: Boolean) {}
    fun showSuperSign() {}
    fun goComments() {}
    fun goPersonInfo(uid: String) {}
    fun goPublish() {}
    fun messagePage() {}
    fun customerService() {}
    fun roomDetail(rid: String) {}
    fun mountPreview(userInfo: String) {}
    fun greet(uid: String) {}
    fun onEffectPreview(effectInfo: String) {}
    fun userEdit() {}
    fun feedback() {}
    fun goSetProfile() {}
    fun superSign() {}
    fun bindAUGF5() {}
    /**
     * dispatchTask takes its task type as an Int, while contribute takes one as a String.
     */
    fun dispatchTask(taskType: Int) {}
    fun alipay(payId: String) {}
    fun qqPay(orderNo: String) {}
    fun toPay(orderNo: String) {}
    fun buyVip(pay: String, level: String) {}
    fun wUGF5WithPrivateMsg(money: String) {}
    fun aUGF5WithPrivateMsg(money: String) {}
    fun jumpMFAuth() {}
    @Throws(JSONException::class) fun startValbeDorOrder(money: String) {}
    @Throws(JSONException::class) fun updateMyInfo(userInfo: String) {}
}
