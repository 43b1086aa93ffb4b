/*
 * Runs a UnionPay payment in two steps. pay fetches order parameters on an IO thread, then on the
 * main thread takes the "data" string from the JSON reply and launches the payment SDK's
 * MainActivity with it. checkPayResult, which PayDelegate calls from onResume, reads the result
 * the SDK stored and publishes it through RxPay. A parse failure and a non-success response code
 * both publish a PayResult marked false that carries this delegate's payType.
 */
package com.zenlemex.chatpay.common.pay

import android.content.Intent
import com.valbedor.mobilepayment.activity.MainActivity
import com.valbedor.mobilepayment.global.ResultInfo
import com.valbedor.mobilepayment.utils.Utils
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.UiUtils

/**
 * 银联支付
 */

class UnionPayDelegate(private val payType: Int, private val isNeedAppId: Boolean = false) : IPayInterface {
    override fun isAppInstall(): Boolean {
        TODO("not implemented")
    }

    /**
     * Errors from the fetch itself go to ErrorHandlingObserver; no PayResult is published for them
     * here.
     */
    override fun pay(money: String) {
        PayRepository.getInstance()
                .fetchUnionPayParam(money)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :ErrorHandlingObserver<String>(){
                    override fun onNext(t: String) {
                        // A response without a "data" string makes JSONObject throw here; that is
                        // published as a failed result.
                        val string = try {
                            val jsonObject = JSONObject(t)
                            jsonObject.getString("data")
                        } catch (e: JSONException) {
                            RxPay.onNext(PayResult(3,payType,"",false))
                            return
                        }
                        // Reached only when parsing succeeds, because the catch block returns.
                        startPay(string)
                    }
                })

    }

    override fun buyVip(money: String) {

    }

    /*
        * 检测支付结果
        * */
    fun checkPayResult(){
        // A null result, as on a resume with no payment in progress, publishes nothing.
        val resultInfo = Utils.getResultInfo()
        if (resultInfo != null) {
            // 支付结果状态码
            if (resultInfo.respCode != null && resultInfo.respCode != "") {
                if (resultInfo.respCode == "0000") {
                    // 0000:支付成功
                    val orderInfo = ResultInfo.getOrderInfo()
                    // A success code with no order info publishes nothing at all, neither success
                    // nor failure.
                    if (orderInfo != null) {
                        RxPay.onNext(PayResult(3,payType,"",true))
                    }
                } else {
                    RxPay.onNext(PayResult(3,payType,"",false))
                }
            }
        }
    }
    val json = "{\n" +
            "\t\"Version\": \"20140728\",\n" +
            "\t\"MerId\": \"MERCHANT_ID_PLACEHOLDER\",\n" +
            "\t\"MerOrderNo\": \"100089067\",\n" +
            "\t\"TranDate\": \"20190821\",\n" +
            "\t\"TranTime\": \"095420\",\n" +
            "\t\"OrderAmt\": 1000,\n" +
            "\t\"BusiType\": \"0001\",\n" +
            "\t\"MerBgUrl\": \"http:\\/\\/pay.example\\/unionPay\\/notify\",\n" +
            "\t\"RemoteAddr\": \"203.0.113.46\",\n" +
            "\t\"Signature\": \"SIGNATURE_PLACEHOLDER\"\n" +
            "}"

    /**
     * Starts the SDK screen from the application context, which is why FLAG_ACTIVITY_NEW_TASK is
     * set; Android requires that flag when the caller is not an Activity.
     */
    fun startPay(orderInfo:String){
        Logger.info("startPay", "getPackageName() : " + UiUtils.getPackageName() + " ---  Utils.packageName :  " + Utils.packageName)
        val intent = Intent()
        // The extra holds the raw "data" string from the server reply, unchanged.
        intent.putExtra("orderInfo", orderInfo)
        intent.putExtra("mode", "00")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.setClass(UiUtils.getContext(), MainActivity::class.java)
        UiUtils.getContext().startActivity(intent)
    }

}
