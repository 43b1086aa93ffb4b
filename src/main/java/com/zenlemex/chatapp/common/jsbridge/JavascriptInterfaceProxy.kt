/*
 * Exposes a fixed set of native actions to web page JavaScript by wrapping an IJavascriptInterface
 * and forwarding each call, with its arguments unchanged, to that delegate. WebView lets script
 * call only methods marked @JavascriptInterface, so this wrapper carries the annotations while the
 * delegate holds the behavior. Page calls arrive on the WebView's bridge thread, not the main
 * thread, and the proxy does not switch threads, so delegate code that touches views must post to
 * the UI thread itself. No state is kept here, and the only value handed back to the page is the
 * string from getCameraStatus.
 */
package com.zenlemex.chatapp.common.jsbridge

import android.webkit.JavascriptInterface
import org.json.JSONException

class JavascriptInterfaceProxy(private val delegate: IJavascriptInterface) : IJavascriptInterface {
    /**
     * The amount comes in as the page's String, and no numeric conversion happens here.
     */
    @JavascriptInterface override fun refreshCoin(num: String) { delegate.refreshCoin(num) }
    @JavascriptInterface override fun refreshPackage() { delegate.refreshPackage() }
    @JavascriptInterface override fun onShare() { delegate.onShare() }
    @JavascriptInterface override fun jumpFamilySquare() { delegate.jumpFamilySquare() }
    @JavascriptInterface override fun needLogin() { delegate.needLogin() }
    @JavascriptInterface override fun successClose() { delegate.successClose() }
    @JavascriptInterface override fun jumpFamilyDetail(fid: String) { delegate.jumpFamilyDetail(fid) }
    @JavascriptInterface override fun refreshBroadcastCard() { delegate.refreshBroadcastCard() }
    @JavascriptInterface override fun uploadRecord() { delegate.uploadRecord() }
    @JavascriptInterface override fun toWeiXinAuthorize() { delegate.toWeiXinAuthorize() }
    @JavascriptInterface override fun toWeiXinBindPublic() { delegate.toWeiXinBindPublic() }
    @JavascriptInterface override fun showRechargeDialog() { delegate.showRechargeDialog() }
    /**
     * This is the only call that answers the page. The returned string becomes the JavaScript
     * return value, and the page's script waits until the delegate returns it.
     */
    @JavascriptInterface override fun getCameraStatus(): String { return delegate.getCameraStatus() }
    @JavascriptInterface override fun accessNotification() { delegate.accessNotification() }
    @JavascriptInterface override fun jumpMFList() { delegate.jumpMFList() }
    @JavascriptInterface override fun gameCoinPay(params: String) { delegate.gameCoinPay(params) }
    @JavascriptInterface override fun toBrowserDownload(url: String) { delegate.toBrowserDownload(url) }
    @JavascriptInterface override fun goBack() { delegate.goBack() }
    /**
     * URLs from the page are passed on exactly as given, and this class neither parses nor
     * restricts them.
     */
    @JavascriptInterface override fun toUrl(url: String) { delegate.toUrl(url) }
    @JavascriptInterface override fun changeMenuButton(title: String, url: String) { delegate.changeMenuButton(title, url) }
    @JavascriptInterface override fun userDetail(uid: String) { delegate.userDetail(uid) }
    @JavascriptInterface override fun contribute(taskType: String) { delegate.contribute(taskType) }
    @JavascriptInterface override fun inviteShare(url: String) { delegate.inviteShare(url) }
    /**
     * The bridge converts the page's numbers into these Int parameters, and they are forwarded
     * without any range check.
     */
    @JavascriptInterface override fun userAuthStatus(realPerson: Int, verified: Int) { delegate.userAuthStatus(realPerson, verified) }
    @JavascriptInterface override fun onEvent(event: String) { delegate.onEvent(event) }
    @JavascriptInterface override fun autoGreet() { delegate.autoGreet() }
    @JavascriptInterface override fun setShareData(shareInfo: String) { delegate.setShareData(shareInfo) }
    @JavascriptInterface override fun appearsOnGiftBroadcast(checked: Boolean) { delegate.appearsOnGiftBroadcast(checked) }
    @JavascriptInterface override fun showSuperSign() { delegate.showSuperSign() }
    @JavascriptInterface override fun goComments() { delegate.goComments() }
    @JavascriptInterface override fun goPersonInfo(uid: String) { delegate.goPersonInfo(uid) }
    @JavascriptInterface override fun goPublish() { delegate.goPublish() }
    @JavascriptInterface override fun messagePage() { delegate.messagePage() }
    @JavascriptInterface override fun customerService() { delegate.customerService() }
    @JavascriptInterface override fun roomDetail(rid: String) { delegate.roomDetail(rid) }
    @JavascriptInterface override fun mountPreview(userInfo: String) { delegate.mountPreview(userInfo) }
    @JavascriptInterface override fun greet(uid: String) { delegate.greet(uid) }
    @JavascriptInterface override fun onEffectPreview(effectInfo: String) { delegate.onEffectPreview(effectInfo) }
    @JavascriptInterface override fun userEdit() { delegate.userEdit() }
    @JavascriptInterface override fun feedback() { delegate.feedback() }
    @JavascriptInterface override fun goSetProfile() { delegate.goSetProfile() }
    @JavascriptInterface override fun superSign() { delegate.superSign() }
    @JavascriptInterface override fun bindAUGF5() { delegate.bindAUGF5() }
    @JavascriptInterface override fun dispatchTask(taskType: Int) { delegate.dispatchTask(taskType) }
    /**
     * Payment and order identifiers go through as raw strings, and this class does no parsing or
     * checking of them.
     */
    @JavascriptInterface override fun alipay(payId: String) { delegate.alipay(payId) }
    @JavascriptInterface override fun qqPay(orderNo: String) { delegate.qqPay(orderNo) }
    @JavascriptInterface override fun toPay(orderNo: String) { delegate.toPay(orderNo) }
    @JavascriptInterface override fun buyVip(pay: String, level: String) { delegate.buyVip(pay, level) }
    @JavascriptInterface override fun wUGF5WithPrivateMsg(money: String) { delegate.wUGF5WithPrivateMsg(money) }
    @JavascriptInterface override fun aUGF5WithPrivateMsg(money: String) { delegate.aUGF5WithPrivateMsg(money) }
    @JavascriptInterface override fun jumpMFAuth() { delegate.jumpMFAuth() }
    @JavascriptInterface @Throws(JSONException::class) override fun startValbeDorOrder(money: String) { delegate.startValbeDorOrder(money) }
    @JavascriptInterface @Throws(JSONException::class) override fun updateMyInfo(userInfo: String) { delegate.updateMyInfo(userInfo) }
}
