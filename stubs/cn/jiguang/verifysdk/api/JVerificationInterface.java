/* Stand-in for JVerification (cn.jiguang.verifysdk): not served; one-tap phone sign-in needs the carrier and its maker's cloud, so no sign-in page is ever shown here. Own code, only the members the app calls. */
package cn.jiguang.verifysdk.api;

public class JVerificationInterface {
    private static volatile boolean preLoginCached;

    /** Closes the one-tap sign-in page; none is open here. */
    public static void dismissLoginAuthActivity() {
    }

    public static void clearPreLoginCache() {
        preLoginCached = false;
    }
}
