// Stand-in for the carrier one-tap sign-in SDK's (cn.jiguang.verifysdk) pre-login callback.
package cn.jiguang.verifysdk.api;

public interface PreLoginListener {
    void onResult(int code, String content, String operatorName, String securityNum);
}
