// Stand-in for the mobile-payment SDK (com.valbedor.mobilepayment, not served): the parts of a
// payment server reply, filled by XMLParser.
package com.valbedor.mobilepayment.utils;

public class XMLData {

    public class CodeData {
        private String respCode;
        private String respDesc;

        public String getRespCode() {
            return respCode;
        }

        public void setRespCode(String respCode) {
            this.respCode = respCode;
        }

        public String getRespDesc() {
            return respDesc;
        }

        public void setRespDesc(String respDesc) {
            this.respDesc = respDesc;
        }
    }

    /** The init reply: the plugin's configuration file and its hash. */
    public class PluginLegalData {
        private String configFile = "";
        private String configFileHash = "";

        public String getConfigFile() {
            return configFile;
        }

        public void setConfigFile(String configFile) {
            this.configFile = configFile;
        }

        public String getConfigFileHash() {
            return configFileHash;
        }

        public void setConfigFileHash(String configFileHash) {
            this.configFileHash = configFileHash;
        }
    }

    /** The order reply: the transaction number and how to pay it. */
    public class UPOrderData {
        private String payMode;
        private String tn;
        private String tranType;
        private String channelOrderInfo;

        public String getPayMode() {
            return payMode;
        }

        public void setPayMode(String payMode) {
            this.payMode = payMode;
        }

        public String getTN() {
            return tn;
        }

        public void setTN(String tn) {
            this.tn = tn;
        }

        public String getTranType() {
            return tranType;
        }

        public void setTranType(String tranType) {
            this.tranType = tranType;
        }

        public String getChannelOrderInfo() {
            return channelOrderInfo;
        }

        public void setChannelOrderInfo(String channelOrderInfo) {
            this.channelOrderInfo = channelOrderInfo;
        }
    }
}
