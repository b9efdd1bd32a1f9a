// Stand-in for the Alipay share SDK's (com.alipay.share.sdk) request / response handler.
package com.alipay.share.sdk.openapi;

public interface IAPAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
