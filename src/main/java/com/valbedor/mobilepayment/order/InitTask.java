/*
 * Runs the plugin initialization request off the UI thread and, on success, starts order
 * verification. The constructor builds an Init.Req XML message from CPGlobalInfo fields and passes
 * it through Utils.encode. doInBackground submits the message over HTTP and polls the shared
 * AsyGlobalInfo.netResult until a reply arrives, the shared task is cleared, or the wait runs out.
 * The reply is checked with Utils.decode and parsed by XMLParser into a CodeData and the static
 * pluginLegalData. handleResult, on the UI thread, turns the response code into either a new
 * OrderTask or a result code passed to Utils.returnResultInfo.
 */
package com.valbedor.mobilepayment.order;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.valbedor.mobilepayment.net.HttpTask;
import com.valbedor.mobilepayment.net.TaskExecutor;
import com.valbedor.mobilepayment.activity.MainActivity;
import com.valbedor.mobilepayment.global.AsyGlobalInfo;
import com.valbedor.mobilepayment.global.CPGlobalInfo;
import com.valbedor.mobilepayment.utils.LogUtils;
import com.valbedor.mobilepayment.utils.Utils;
import com.valbedor.mobilepayment.utils.XMLData;
import com.valbedor.mobilepayment.utils.XMLParser;

import java.io.StringReader;

@TargetApi(3)
public class InitTask extends AsyncTask<Integer, Integer, XMLData.CodeData> {
    Activity activity; // Activity普通方法调用
    String reqContent = ""; // 通讯内容
    Handler handler;
    /**
     * Filled from the parsed reply in sendRequest on the background thread, and read in
     * handleResult when the code is 0000 and a local config file is set. Because it is static, it
     * keeps the last init reply across task instances.
     */
    public static XMLData.PluginLegalData pluginLegalData;

    public InitTask(Activity activity, Handler hand) {
        this.activity = activity;
        this.handler = hand;
        String reqParam = "<CpPay application=\"Init.Req\" version=\""+ CPGlobalInfo.Version +"\" pluginVersion=\""+ CPGlobalInfo.configVersion +"\"" +
                " terminalModel=\""+ CPGlobalInfo.terminalModel +"\" terminalOs=\""+CPGlobalInfo.terminalOs+"\"" +
                " terminalPhysicalNo=\""+CPGlobalInfo.terminalPhysicalNo+"\">"+
                "<configVersion>" + CPGlobalInfo.configVersion + "</configVersion>"
                + "<merchantId>" + CPGlobalInfo.merchantId + "</merchantId>"
                + "</CpPay>";
        reqContent = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + reqParam;

        // 加密
        try {
            LogUtils.i("插件合法性请求内容reqContent=" + reqContent);
            reqContent = Utils.encode(reqContent);
            LogUtils.i("插件合法性加密后的请求内容reqContent=[" + reqContent + "]");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected XMLData.CodeData doInBackground(Integer... params) {

        return sendRequest(params);
    }

    @Override
    protected void onPostExecute(XMLData.CodeData result) {

        handleResult(result);
    }

    /**
     * A blocking call for the background thread. It replaces the shared TaskExecutor, publishes
     * this request as AsyGlobalInfo.currentHttpTask and then waits on AsyGlobalInfo.netResult, so
     * that field must be null when it starts, which handleResult ensures.
     */
    protected XMLData.CodeData sendRequest(Integer... Param) {
        HttpTask currentHttpTask = Utils.getHttpTask((AsyGlobalInfo.httpURL + "/payServer"), reqContent);
        AsyGlobalInfo.taskExecutor = new TaskExecutor(activity);
        AsyGlobalInfo.currentHttpTask = currentHttpTask;
        AsyGlobalInfo.taskExecutor.submit(currentHttpTask);
        // Each pass sleeps 300 ms, and the break fires once temp reaches 201. The wait therefore
        // lasts at most 201 sleeps, roughly 60 seconds, before it counts as a timeout.
        int temp = 0;
        while (AsyGlobalInfo.netResult == null) {
            // If the shared currentHttpTask has been set to null during the wait, null is returned
            // at once, which handleResult reports as 9801.
            if (AsyGlobalInfo.currentHttpTask == null) {
                AsyGlobalInfo.currentHttpTask = null;
                return null;
            }
            if (temp > 200)
                break;
            temp++;

            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (AsyGlobalInfo.netResult == null)// 网络超时
        {
            return null;
        }

        LogUtils.i("CPGlobalInfo.netResult=[" + AsyGlobalInfo.netResult + "]");
        if(AsyGlobalInfo.netResult.equals("")){
            LogUtils.i("is kong");
        }
        if (AsyGlobalInfo.netResult != null) {
            LogUtils.i("插件合法性验证返回结果netResult=[" + AsyGlobalInfo.netResult + "]");
            // When Utils.decode fails, the reply is discarded and an empty CodeData is returned
            // rather than null. handleResult then skips the timeout message and goes to its
            // respCode checks.
            if (Utils.decode(AsyGlobalInfo.netResult)) {
            } else {// 验签错误或解密错误
                AsyGlobalInfo.netResult = null;
                XMLData xmlData = new XMLData();
                XMLData.CodeData codeData = xmlData.new CodeData();
                return codeData;
            }
        }
        LogUtils.i("解析后=[" + AsyGlobalInfo.netResult + "]");

        XMLParser parser = new XMLParser();

        try {
            parser.setParserTag(1);
            parser.parser(new StringReader(AsyGlobalInfo.netResult));

        } catch (Exception e) {
            e.printStackTrace();
        }
        pluginLegalData = parser.getPluginLegalData();

        LogUtils.i("pluginLegalData json =[" + JSON.toJSONString(pluginLegalData) + "]");


        return parser.getCodeData();

    }

    /**
     * Clearing AsyGlobalInfo.netResult first lets the next polling loop wait for a fresh reply
     * instead of returning this one immediately.
     */
    protected void handleResult(XMLData.CodeData result) {
        AsyGlobalInfo.netResult = null;
        if (result == null) {
            if(!activity.isFinishing()){
                Utils.returnResultInfo(activity, "9801", "网络连接超时", "");
            }

            return;

        } else {
            if (result.getRespCode() != null
                    && !result.getRespCode().equals("")) {
                if (result.getRespCode().equals("0000")) {
                    if (CPGlobalInfo.configFile == null
                            || CPGlobalInfo.configFile.equals("")) {

                        MainActivity.a.setText("正在验证订单");
                        new OrderTask(activity, handler, 1).execute();

                    } else {

                        // The expected hash is the MD5 of the trimmed config file from the reply
                        // followed by the terminal physical number. It is compared with the
                        // trimmed configFileHash from the same reply; for example, config "abc "
                        // and terminal "T1" hash the string "abcT1".
                        String local = Utils.getMD5(pluginLegalData.getConfigFile().trim()+CPGlobalInfo.terminalPhysicalNo);

                        boolean flag = local.equals(pluginLegalData.getConfigFileHash().trim());
                        LogUtils.i("flag=[" + flag + "]");
                        if (flag) {
                            Utils.updateConfigFile(activity,
                                    CPGlobalInfo.configFile);

                            MainActivity.a.setText("正在验证订单");
                            new OrderTask(activity, handler, 1).execute();

                        } else {
                            Utils.returnResultInfo(activity, "9810", "配置文件验证失败", "");

                        }
                    }
                } else {
                    Utils.returnResultInfo(activity, result.getRespCode(),
                            "初始化失败，" + result.getRespDesc(), "");

                }
            } else {
                // An empty response code falls back to the code held in AsyGlobalInfo.respCode,
                // and failing that to 9803 for an unparsable init reply.
                if (AsyGlobalInfo.respCode != null
                        && !AsyGlobalInfo.respCode.equals("")) {
                    if(!activity.isFinishing()){
                        Utils.returnResultInfo(activity,
                                AsyGlobalInfo.respCode, AsyGlobalInfo.respDesc, "");
                    }

                } else {
                    if(!activity.isFinishing()){
                        Utils.returnResultInfo(activity, "9803",
                                "初始化报文解析失败", "");
                    }

                }

            }
        }
    }
}
