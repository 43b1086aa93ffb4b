/* Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): requests are handed to the WeChat app and its cloud, which can't be had here; no request is ever sent, so no payment succeeds. Own code, only the members the app calls. */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();

    public boolean checkArgs() {
        return true;
    }
}
