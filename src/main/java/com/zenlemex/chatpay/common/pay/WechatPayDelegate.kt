/*
 * Starts WeChat payments and turns WeChat's replies into pay results. pay and buyVip each fetch
 * server-side pay parameters and convert them with genPayReq into a PayReq. They then register the
 * app and hand the request to the WeChat API. When WeChat calls back, the caller passes the Intent
 * to handleIntent, and its handler gives the BaseResp to checkPayResult, which publishes a
 * PayResult on RxPay.
 */
package com.zenlemex.chatpay.common.pay

import android.content.Intent
import com.zenlemex.chatpay.R
import com.gj.basemodule.subscriber.ToastErrorObserver
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.UiUtils
import java.util.LinkedList
import org.apache.http.message.BasicNameValuePair
import org.json.JSONObject

/**
 * 微信支付
 */
class WechatPayDelegate(private val payType: Int, private val isNeedAppId: Boolean = false) : IPayInterface {
    private val TAG = "WechatPayDelegate"

    /**
     * Created on first use. The app id is passed only when isNeedAppId is true, otherwise null.
     */
    private val wechatPayApi: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(UiUtils.getContext(), if (isNeedAppId) ThirdPartyKeys.WEIXIN_APP_ID else null)
    }

    fun handleIntent(intent: Intent, handler: IWXAPIEventHandler) {
        wechatPayApi.handleIntent(intent, handler)
    }

    /**
     * Uses the payType argument, not the constructor's payType. Any response that is not a pay
     * command counts as a failure.
     */
    fun checkPayResult(resp: BaseResp, payType: Int, outTradeNo: String) {
        Logger.error(TAG, "wxpay type:" + resp.type + ",code:" + resp.errCode, true)
        if (resp.type != ConstantsAPI.COMMAND_PAY_BY_WX) {
            RxPay.onNext(PayResult(1, payType, outTradeNo, false))
            return
        }
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                RxPay.onNext(PayResult(1, payType, outTradeNo, true))
            }
            // A user cancel only shows a toast and sends nothing to RxPay, so listeners get no
            // result for it.
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                UiUtils.showToastRes(R.string.me_pay_cancel)
            }
            else -> {
                RxPay.onNext(PayResult(1, payType, outTradeNo, false))
            }
        }
    }

    override fun isAppInstall(): Boolean {
        // Also shows the "not installed" toast as a side effect, so callers need not show their
        // own.
        return if (!wechatPayApi.isWXAppInstalled) {
            UiUtils.showToastRes(R.string.uninstall_weixin_tip)
            false
        } else {
            true
        }
    }

    override fun pay(payId: String) {
        PayRepository.getInstance().fetchWechatPayParam(payId)
            .map(this::genPayReq)
            .doOnNext {
                // registerApp is called with WEIXIN_APP_ID before every sendReq, whatever
                // isNeedAppId says.
                wechatPayApi.registerApp(ThirdPartyKeys.WEIXIN_APP_ID)
                wechatPayApi.sendReq(it)
            }.subscribe(ToastErrorObserver(true))
    }

    override fun buyVip(level: String) {
        PayRepository.getInstance().fetchLevelPayParam(level)
            .map(this::genPayReq)
            .doOnNext {
                wechatPayApi.registerApp(ThirdPartyKeys.WEIXIN_APP_ID)
                wechatPayApi.sendReq(it)
            }
            .subscribe(ToastErrorObserver(true))
    }

    private fun genPayReq(reqPay: WechatPayParam): PayReq {
        val req = PayReq()
        req.partnerId = reqPay.partnerId
        req.prepayId = reqPay.prepayId
        req.appId = reqPay.appId
        req.packageValue = reqPay.packageName
        req.nonceStr = reqPay.nonceStr
        req.timeStamp = reqPay.timestamp

        // outTradeNo and payType go into extData so they can come back with WeChat's response.
        val obj = JSONObject()
        obj.put("payType", payType)
        obj.put("outTradeNo", reqPay.outTradeNo)

        req.extData = obj.toString()


        val params = LinkedList<BasicNameValuePair>()
        params.add(BasicNameValuePair("appid", req.appId))
        params.add(BasicNameValuePair("noncestr", req.nonceStr))
        params.add(BasicNameValuePair("package", req.packageValue))
        params.add(BasicNameValuePair("partnerid", req.partnerId))
        params.add(BasicNameValuePair("prepayid", req.prepayId))
        params.add(BasicNameValuePair("timestamp", req.timeStamp))
        // The signature is taken as the server computed it. It is not recomputed here.
        req.sign = reqPay.sign
        Logger.error(TAG, "genPayReq parameters", true)
        return req
    }
}
