/* Stand-in for JVerification (cn.jiguang.verifysdk): the result callback of a sign-in request (code 6000: token). */
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
