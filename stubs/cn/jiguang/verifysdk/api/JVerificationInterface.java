/* Stand-in for JVerification (cn.jiguang.verifysdk): not served; one-tap phone sign-in needs the carrier and its maker's cloud, so no sign-in page is ever shown here. Own code, only the members the app calls. */
package cn.jiguang.verifysdk.api;

import android.content.Context;

public class JVerificationInterface {
    private static volatile boolean preLoginCached;

    /** Closes the one-tap sign-in page; none is open here. */
    public static void dismissLoginAuthActivity() {
    }

    public static void clearPreLoginCache() {
        preLoginCached = false;
    }

    private static volatile boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }

    /** One-tap sign-in needs a SIM of a supporting carrier; there is none here. */
    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    /** Without a carrier the sign-in page can't open: the listener hears the failure at once. */
    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener, AuthPageEventListener eventListener) {
        listener.onResult(initialized ? 6001 : 2016, initialized ? "fetch loginToken failed" : "not init", null);
    }
}
