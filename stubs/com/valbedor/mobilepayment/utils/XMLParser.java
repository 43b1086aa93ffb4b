// Stand-in for the mobile-payment SDK (com.valbedor.mobilepayment, not served): reads a payment
// server reply (<CpPay ...><respCode/>...</CpPay>) with the platform's pull parser.
package com.valbedor.mobilepayment.utils;

import android.util.Xml;

import com.valbedor.mobilepayment.global.CPGlobalInfo;

import org.xmlpull.v1.XmlPullParser;

import java.io.Reader;

public class XMLParser {
    /** 1: init reply, 2: order reply, 6: query reply. */
    private int parserTag;
    private final XMLData data = new XMLData();
    private final XMLData.CodeData codeData = data.new CodeData();
    private final XMLData.PluginLegalData pluginLegalData = data.new PluginLegalData();
    private final XMLData.UPOrderData upOrderData = data.new UPOrderData();
    private String orderInfoResp;

    public void setParserTag(int tag) {
        parserTag = tag;
    }

    public void parser(Reader reader) throws Exception {
        XmlPullParser p = Xml.newPullParser();
        p.setInput(reader);
        for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
            if (e != XmlPullParser.START_TAG || p.getDepth() < 2) {
                continue;
            }
            String name = p.getName();
            String text = p.nextText();
            if ("respCode".equals(name)) {
                codeData.setRespCode(text);
            } else if ("respDesc".equals(name)) {
                codeData.setRespDesc(text);
            } else if (parserTag == 1 && "configFile".equals(name)) {
                pluginLegalData.setConfigFile(text);
                CPGlobalInfo.configFile = text;
            } else if (parserTag == 1 && "configFileHash".equals(name)) {
                pluginLegalData.setConfigFileHash(text);
            } else if (parserTag == 1 && "pluginSerialNo".equals(name)) {
                CPGlobalInfo.pluginSerialNo = text;
            } else if (parserTag == 2 && "payMode".equals(name)) {
                upOrderData.setPayMode(text);
            } else if (parserTag == 2 && "tn".equals(name)) {
                upOrderData.setTN(text);
            } else if (parserTag == 2 && "tranType".equals(name)) {
                upOrderData.setTranType(text);
            } else if (parserTag == 2 && "channelOrderInfo".equals(name)) {
                upOrderData.setChannelOrderInfo(text);
            } else if (parserTag == 6 && "orderInfo".equals(name)) {
                orderInfoResp = text;
            }
        }
    }

    public XMLData.CodeData getCodeData() {
        return codeData;
    }

    public XMLData.PluginLegalData getPluginLegalData() {
        return pluginLegalData;
    }

    public XMLData.UPOrderData getUpOrderData() {
        return upOrderData;
    }

    public String getOrderInfo_resp() {
        return orderInfoResp;
    }
}
