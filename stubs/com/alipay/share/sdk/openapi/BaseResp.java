// Stand-in for the Alipay share SDK's (com.alipay.share.sdk) response.
package com.alipay.share.sdk.openapi;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
}
