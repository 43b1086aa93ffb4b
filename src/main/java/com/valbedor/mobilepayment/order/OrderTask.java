/*
 * Places an order with the payment server and routes the user on from its reply. The constructor
 * builds and encodes the request XML from CPGlobalInfo, and onPreExecute shows a progress dialog.
 * doInBackground submits an HttpTask and polls the AsyGlobalInfo fields it fills, then decodes and
 * parses the reply into the static orderData and a CodeData. onPostExecute then posts a message to
 * the caller's Handler, opens WebViewActivity, or reports an error code. Orders running at the
 * same time would share AsyGlobalInfo.netResult and currentHttpTask.
 */
package com.valbedor.mobilepayment.order;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.valbedor.mobilepayment.net.HttpTask;
import com.valbedor.mobilepayment.net.TaskExecutor;
import com.valbedor.mobilepayment.activity.WebViewActivity;
import com.valbedor.mobilepayment.global.AsyGlobalInfo;
import com.valbedor.mobilepayment.global.CPGlobalInfo;
import com.valbedor.mobilepayment.utils.LogUtils;
import com.valbedor.mobilepayment.utils.StringUtil;
import com.valbedor.mobilepayment.utils.Utils;
import com.valbedor.mobilepayment.utils.XMLData;
import com.valbedor.mobilepayment.utils.XMLParser;

import java.io.StringReader;

/**
 * 发送下单请求数据,获取请求结果(tn) 参数:signFlag
 */
public class OrderTask extends AsyncTask<Integer, Void, XMLData.CodeData> {

	Activity activity;
	private int signFlag;
	String requestXml = "";
	Handler handler;
	ProgressDialog progressDialog;
	/**
	 * Static, so handleResult can read what requestOrder parsed. It keeps the last parsed order
	 * until the next successful parse.
	 */
	public static XMLData.UPOrderData orderData;

	@Override
	protected XMLData.CodeData doInBackground(Integer... params) {
		return requestOrder(params);
	}

	@Override
	protected void onPostExecute(XMLData.CodeData result) {
		handleResult(result);
	}

	public OrderTask(Activity act, Handler hd, int af) {
		activity = act;
		handler = hd;
		signFlag = af;
		progressDialog = new ProgressDialog(activity);

		// signFlag 0 adds the payMode element from CPGlobalInfo; any other value leaves it out.
		if (signFlag == 0) {
			requestXml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
					+ "<CpPay application=\"MPOrder.Req\" version=\"20161209\" pluginVersion=\""
					+ CPGlobalInfo.configVersion + "\" terminalModel=\""
					+ CPGlobalInfo.terminalModel + "\" terminalOs=\""
					+ CPGlobalInfo.terminalOs + "\" pluginSerialNo=\""
					+ CPGlobalInfo.pluginSerialNo + "\" terminalPhysicalNo=\""
					+ CPGlobalInfo.terminalPhysicalNo + "\">"
					+ "<osVersion>20161209</osVersion>" + "<orderInfo>"
					+ CPGlobalInfo.orderInfo + "</orderInfo>" + "<payMode>"
					+ CPGlobalInfo.payMode + "</payMode>" + "<signFlag>"
					+ signFlag + "</signFlag>" + "<deviceId>"
					+ CPGlobalInfo.deviceId + "</deviceId>" + "</CpPay>";
		} else {
			requestXml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
					+ "<CpPay application=\"MPOrder.Req\" version=\"20161209\" pluginVersion=\""
					+ CPGlobalInfo.configVersion + "\" terminalModel=\""
					+ CPGlobalInfo.terminalModel + "\" terminalOs=\""
					+ CPGlobalInfo.terminalOs + "\" pluginSerialNo=\""
					+ CPGlobalInfo.pluginSerialNo + "\" terminalPhysicalNo=\""
					+ CPGlobalInfo.terminalPhysicalNo + "\">"
					+ "<osVersion>20161209</osVersion>" + "<orderInfo>"
					+ CPGlobalInfo.orderInfo + "</orderInfo>" + "<signFlag>"
					+ signFlag + "</signFlag>" + "<deviceId>"
					+ CPGlobalInfo.deviceId + "</deviceId>" + "</CpPay>";
		}

		try {
			LogUtils.i("MPorder请求内容reqContent=[" + requestXml + "]");
			// If encoding throws, requestXml stays as plain XML and is still sent. Newlines are
			// removed from the encoded text before posting.
			requestXml = Utils.encode(requestXml).replaceAll("\\n", "");
			LogUtils.i("MPorder加密后的请求内容reqContent=[" + requestXml + "]");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.setMessage("正在下单");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	/**
	 * send order request
	 */
	protected XMLData.CodeData requestOrder(Integer... params) {
		HttpTask mytask = Utils.getHttpTask(AsyGlobalInfo.httpURL + "/payServer",
				requestXml);
		// A new executor is made for each order. currentHttpTask marks the request as live for the
		// polling loop below.
		AsyGlobalInfo.taskExecutor = new TaskExecutor(activity);
		AsyGlobalInfo.currentHttpTask = mytask;
		AsyGlobalInfo.taskExecutor.submit(mytask);

		int waitTime = 0;
		// Polls every 300 ms. waitTime is checked before it is incremented, so the loop sleeps for
		// waitTime 0 through 300, which is 301 times or about 90.3 s, before giving up. A null
		// currentHttpTask means HttpTask saw an empty or failed response, so the loop returns null
		// at once.
		while (AsyGlobalInfo.netResult == null) {
			if (AsyGlobalInfo.currentHttpTask == null) {
				AsyGlobalInfo.currentHttpTask = null;
				return null;
			}
			if (waitTime > 300)
				break;
			waitTime++;
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (AsyGlobalInfo.netResult == null) {
			return null;
		}

		if (AsyGlobalInfo.netResult != null) {
			LogUtils.i("MUPorder返回结果netResult=[" + AsyGlobalInfo.netResult + "]");
			// When decoding fails, a fresh CodeData is returned. If its code is empty,
			// handleResult reports AsyGlobalInfo.respCode and respDesc instead.
			if (!Utils.decode(AsyGlobalInfo.netResult)) {
				AsyGlobalInfo.netResult = null;
				LogUtils.i("AsyGlobalInfo.respDesc = ["
						+ AsyGlobalInfo.respDesc + "]");
				// 返回信息
				return ((new XMLData()).new CodeData());
			}
		}

		LogUtils.i("解析后=[" + AsyGlobalInfo.netResult + "]");
		XMLParser xmlParser = new XMLParser();
		// A parse failure returns null, which handleResult reports as 9801.
		try {
			xmlParser.setParserTag(2);
			xmlParser.parser(new StringReader(AsyGlobalInfo.netResult));
			orderData = xmlParser.getUpOrderData();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return xmlParser.getCodeData();
	}

	/**
	 * 根据下单结果发起支付或返回错误信息
	 */
	protected void handleResult(XMLData.CodeData cd) {

		// Reset so the next order's poll does not see this reply.
		AsyGlobalInfo.netResult = null;
		progressDialog.dismiss();

		if (cd == null) {
			// No result screen is started for an activity that is already finishing.
			if (!activity.isFinishing()) {
				Utils.returnResultInfo(activity, "9801", "网络链接超时", "");
			}
		} else if ((cd.getRespCode() != null) && !cd.getRespCode().equals("")) {
			if (cd.getRespCode().equals("0000")) {
				String payMode = orderData.getPayMode();
				String tn = orderData.getTN();
				String tranType = orderData.getTranType();
				String channelOrderInfo = orderData.getChannelOrderInfo();

				Intent mainIntent;
				Message msgTN = handler.obtainMessage();
				// The message carries tn, or channelOrderInfo when tn is empty.
				msgTN.obj = StringUtil.isEmpty(tn) ? channelOrderInfo : tn;

				// For signFlag 1, the server's payMode and tranType decide the route; otherwise
				// the locally configured ones do.
				if (signFlag != 1) {
					payMode = CPGlobalInfo.payMode;
					tranType = CPGlobalInfo.tranType;
				}

				if (!Utils.isEmpty(tranType)) {
					// Only tranType 0005 with a non-empty payMode goes to the caller's Handler.
					// Every other case opens WebViewActivity with tn, tranType and payMode and
					// finishes this activity.
					if ("0005".equals(tranType)) {
						if (!Utils.isEmpty(payMode)) {
							// Each payMode maps to a message code: for example, SXP sends what 2
							// and WXP sends 0x22 (34). An unlisted payMode leaves what at 0 from
							// obtainMessage, the same code as MUP.
							if ("MUP".equals(payMode))
								msgTN.what = 0x0;
							else if ("SXP".equals(payMode))
								msgTN.what = 0x2;
							else if ("HWP".equals(payMode))
								msgTN.what = 0x4;
							else if ("ZXP".equals(payMode))
								msgTN.what = 0x15;
							else if ("XMP".equals(payMode))
								msgTN.what = 0x19;
							else if ("MZP".equals(payMode))
								msgTN.what = 0x1b;
							else if ("LSP".equals(payMode))
								msgTN.what = 0x1e;
							else if ("CZP".equals(payMode))
								msgTN.what = 0x20;
							else if ("VVP".equals(payMode)) {
								msgTN.what = 0x21;
							} else if ("WXP".equals(payMode)) {
								msgTN.what = 0x22;
							}

							handler.sendMessage(msgTN);
						} else {

							mainIntent = new Intent(activity,
									WebViewActivity.class);
							mainIntent.putExtra("tn", tn);
							mainIntent.putExtra("tranType", tranType);
							mainIntent.putExtra("payMode", payMode);
							activity.startActivity(mainIntent);
							activity.finish();
						}
					} else {

						mainIntent = new Intent(activity, WebViewActivity.class);
						mainIntent.putExtra("tn", tn);
						mainIntent.putExtra("tranType", tranType);
						mainIntent.putExtra("payMode", payMode);
						activity.startActivity(mainIntent);
						activity.finish();
					}
				} else {

					mainIntent = new Intent(activity, WebViewActivity.class);
					mainIntent.putExtra("tn", tn);
					mainIntent.putExtra("tranType", tranType);
					mainIntent.putExtra("payMode", payMode);
					activity.startActivity(mainIntent);
					activity.finish();
				}
			} else if (cd.getRespCode().equals("2000")) {
				// Code 2000 opens the web view with empty tranType and payMode and no tn.
				Intent webViewIntent = new Intent(activity,
						WebViewActivity.class);
				webViewIntent.putExtra("tranType", "");
				webViewIntent.putExtra("payMode", "");
				activity.startActivity(webViewIntent);
				activity.finish();
			} else {
				// Any other non-empty code is shown as an order verification failure with the
				// server's description.
				Utils.returnResultInfo(activity, cd.getRespCode(), "订单验证失败，"
						+ cd.getRespDesc(), "");
			}
		} else if ((AsyGlobalInfo.respCode != null)
				&& !AsyGlobalInfo.respCode.equals("")) {
			// The CodeData had no code, so this falls back to the code recorded in AsyGlobalInfo,
			// and then to 9807.
			if (!activity.isFinishing()) {
				Utils.returnResultInfo(activity, AsyGlobalInfo.respCode,
						AsyGlobalInfo.respDesc, "");
			}
		} else {
			if (!activity.isFinishing()) {
				Utils.returnResultInfo(activity, "9807", "下单失败", "");
			}
		}
	}
}
