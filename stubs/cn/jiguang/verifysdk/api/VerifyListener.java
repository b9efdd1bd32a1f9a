// Stand-in for the carrier one-tap sign-in SDK's (cn.jiguang.verifysdk) sign-in callback.
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
