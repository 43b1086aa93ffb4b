/*
 * Queries the payment result for the current merchant order while a progress dialog is shown, and
 * reports the outcome through Utils.returnResultInfo. The constructor builds an MPQuery.Req XML
 * message from CPGlobalInfo, encodes it and strips newlines, and onPreExecute shows the dialog.
 * doInBackground submits the request, polls the shared AsyGlobalInfo.netResult, then decodes and
 * parses the reply into a CodeData plus an order info string. handleResult, on the UI thread,
 * dismisses the dialog, clears the shared reply and maps the response code to a result,
 * Base64-decoding the order info on success.
 */
package com.valbedor.mobilepayment.order;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Base64;

import com.valbedor.mobilepayment.net.HttpTask;
import com.valbedor.mobilepayment.net.TaskExecutor;
import com.valbedor.mobilepayment.global.AsyGlobalInfo;
import com.valbedor.mobilepayment.global.CPGlobalInfo;
import com.valbedor.mobilepayment.utils.LogUtils;
import com.valbedor.mobilepayment.utils.Utils;
import com.valbedor.mobilepayment.utils.XMLData;
import com.valbedor.mobilepayment.utils.XMLParser;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;

/**
 * 支付结果查询任务
 */
@TargetApi(8)
public class QueryTask extends AsyncTask<Integer, Integer, XMLData.CodeData> {

    Activity activity;
    String reqContent;
    /**
     * Raw order info taken from the parsed reply on the background thread. It is Base64-decoded in
     * handleResult and passed on as the result data on success.
     */
    String orderInfoResp; //支付结果
    ProgressDialog progressDialog;

    public QueryTask(Activity activity) {
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
        String reqParam = "<CpPay application=\"MPQuery.Req\" version=\"1.0.0\" pluginVersion=\""+ CPGlobalInfo.configVersion +"\"" +
                " terminalModel=\""+ CPGlobalInfo.terminalModel +"\" terminalOs=\""+CPGlobalInfo.terminalOs+"\"" +
                " pluginSerialNo=\""+CPGlobalInfo.pluginSerialNo+"\" terminalPhysicalNo=\""+CPGlobalInfo.terminalPhysicalNo+"\">" +

                "<merId>" + CPGlobalInfo.merchantId + "</merId>" + "<merDate>"
                + CPGlobalInfo.tranDate + "</merDate>" + "<merOrderNo>"
                + CPGlobalInfo.merOrderNo + "</merOrderNo>" + "</CpPay>";

        reqContent = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" + reqParam;
        try {
            LogUtils.i("MUPSign请求内容reqContent=" + "[" + reqContent + "]");
            reqContent = Utils.encode(reqContent);
            // Newlines are removed after Utils.encode, so the request body contains none. If
            // encoding throws, this step is skipped and the plain XML is kept.
            reqContent = reqContent.replaceAll("\\n", "");
            LogUtils.i("MUPSign加密后的请求内容reqContent=[" + reqContent + "]");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog.setMessage("正在获取支付结果");
        // Touches outside the dialog do not close it, so it stays up until handleResult dismisses
        // it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    protected XMLData.CodeData doInBackground(Integer... params) {
        return sendRequest(params);
    }

    @Override
    protected void onPostExecute(XMLData.CodeData result) {
        handleResult(result);

    }

    protected XMLData.CodeData sendRequest(Integer... Param) {
        HttpTask currentHttpTask = Utils.getHttpTask((AsyGlobalInfo.httpURL + "/payServer"), reqContent);
        AsyGlobalInfo.taskExecutor = new TaskExecutor(activity);
        AsyGlobalInfo.currentHttpTask = currentHttpTask;
        AsyGlobalInfo.taskExecutor.submit(currentHttpTask);

        // Each pass sleeps 600 ms, and the loop breaks once temp reaches 301. The wait therefore
        // lasts at most 301 sleeps, about three minutes.
        int temp = 0;
        while (AsyGlobalInfo.netResult == null) {
            if (AsyGlobalInfo.currentHttpTask == null) {
                AsyGlobalInfo.currentHttpTask = null;
                return null;
            }
            if (temp > 300)
                break;
            temp++;

            try {
                Thread.sleep(600);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (AsyGlobalInfo.netResult == null)// 网络超时
        {
            return null;
        }

        if (AsyGlobalInfo.netResult != null) {
            LogUtils.i("MUPSign返回结果netResult=[" + AsyGlobalInfo.netResult + "]");
            // A failed Utils.decode yields an empty CodeData instead of null. This steers
            // handleResult away from the timeout message toward its respCode checks.
            if (Utils.decode(AsyGlobalInfo.netResult)) {
            } else {// 验签错误或解密错误
                AsyGlobalInfo.netResult = null;
                XMLData xmlData = new XMLData();
                XMLData.CodeData codeData = xmlData.new CodeData();
                LogUtils.i("AsyGlobalInfo.respDesc = [" + AsyGlobalInfo.respDesc
                        + "]");
                return codeData;
            }
        }
        LogUtils.i("解析后=[" + AsyGlobalInfo.netResult + "]");

        XMLParser parser = new XMLParser();

        try {
            // A parse exception here returns null, which handleResult reports with the same 9801
            // message as a timeout.
            parser.setParserTag(6);
            parser.parser(new StringReader(AsyGlobalInfo.netResult));
            orderInfoResp = parser.getOrderInfo_resp();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return parser.getCodeData();

    }

    protected void handleResult(XMLData.CodeData result) {
        // Clearing the shared reply lets the next polling task wait for its own response. The
        // dialog is dismissed before any result is reported.
        AsyGlobalInfo.netResult = null;
        progressDialog.dismiss();
        if (result == null) {
            if(!activity.isFinishing()){
                Utils.returnResultInfo(activity, "9801", "网络链接超时", "");
            }

        } else {
            if (result.getRespCode() != null
                    && !result.getRespCode().equals("")) {
                if (result.getRespCode().equals("0000")) {
                    progressDialog.dismiss();
                    LogUtils.i("orderInfo_resp=[" + orderInfoResp + "]");
                    //原生base64解码
                    try {
                        // Decodes with Android's Base64 using the DEFAULT flags. The decoded bytes
                        // become a String in the platform default charset.
                        orderInfoResp = new String(Base64.decode(orderInfoResp.toString().getBytes("utf-8"),Base64.DEFAULT));

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Utils.returnResultInfo(activity, "9806", "状态未知，请到后台查询！", orderInfoResp);
                    }
                    LogUtils.i("Base64解码后orderInfo_resp=[" + orderInfoResp + "]");


                    // The success result is reported only while the activity is not finishing.
                    if(!activity.isFinishing()){
                        Utils.returnResultInfo(activity, "0000", "支付成功！", orderInfoResp);
                    }

                } else {
                    Utils.returnResultInfo(
                            activity,
                            result.getRespCode(),
                            result.getRespDesc(), "");
                }
            } else {
                // With no response code in the reply, the code held in AsyGlobalInfo.respCode is
                // reported. Otherwise 9806 tells the user the status is unknown and must be
                // checked in the back office.
                if (AsyGlobalInfo.respCode != null
                        && !AsyGlobalInfo.respCode.equals("")) {
                    if(!activity.isFinishing()){
                        Utils.returnResultInfo(activity,
                                AsyGlobalInfo.respCode, AsyGlobalInfo.respDesc,
                                "");
                    }

                } else {
                    if(!activity.isFinishing()){
                        Utils.returnResultInfo(activity, "9806", "状态未知，请到后台查询！", "");
                    }

                }
            }

        }
    }

}
