// Stand-in for the Alipay share SDK's (com.alipay.share.sdk) request.
package com.alipay.share.sdk.openapi;

public abstract class BaseReq {
    public String transaction;
}
