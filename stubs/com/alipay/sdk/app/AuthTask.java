/* Stand-in for the Alipay SDK (com.alipay.sdk.app): authorisation goes to the Alipay app and its cloud, which can't be had here, so it never succeeds. Own code, only the members the app calls. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    public AuthTask(Activity activity) {
    }

    /** Answers with result status 4000 (failure): there is no Alipay to authorise with. */
    public Map<String, String> auth(String authInfo, boolean isShowLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "支付宝授权不可用");
        return result;
    }
}
