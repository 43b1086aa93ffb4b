/* Stand-in for JVerification (cn.jiguang.verifysdk): events of the one-tap sign-in page (6/7: agreement box ticked/unticked). */
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {
    public abstract void onEvent(int cmd, String msg);
}
