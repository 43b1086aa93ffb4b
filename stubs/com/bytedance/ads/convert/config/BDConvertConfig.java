/* Stand-in for the Ocean Engine (Bytedance) app-conversion SDK (com.bytedance.ads.convert): it reports to its maker's ad cloud, which can't be had here; nothing is reported. Own code, only the members the app calls. */
package com.bytedance.ads.convert.config;

public class BDConvertConfig {
    private boolean enableLog;

    public BDConvertConfig setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
        return this;
    }

    public boolean isEnableLog() {
        return enableLog;
    }
}
