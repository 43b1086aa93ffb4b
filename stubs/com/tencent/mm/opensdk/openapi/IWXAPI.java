/* Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): requests are handed to the WeChat app and its cloud, which can't be had here; no request is ever sent, so no payment succeeds. Own code, only the members the app calls. */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
