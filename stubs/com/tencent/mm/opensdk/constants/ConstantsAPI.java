/* Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): requests are handed to the WeChat app and its cloud, which can't be had here; no request is ever sent, so no payment succeeds. Own code, only the members the app calls. */
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_UNKNOWN = 0;
    int COMMAND_SENDAUTH = 1;
    int COMMAND_SENDMESSAGE_TO_WX = 2;
    int COMMAND_PAY_BY_WX = 5;
}
