package com.zenlemex.chatpay.common.pay;

/**
 * App keys of the social and payment platforms. None is issued for this build: they are empty, so
 * the platforms refuse every request.
 */
public final class ThirdPartyKeys {
    public static final String WEIXIN_APP_ID = "";
    public static final String WEIXIN_APP_SECRET = "";
    public static final String QQ_APP_ID = "";
    public static final String QQ_APP_KEY = "";
    public static final String SINA_APP_KEY = "";
    public static final String SINA_APP_SECRET = "";

    private ThirdPartyKeys() {
    }
}
