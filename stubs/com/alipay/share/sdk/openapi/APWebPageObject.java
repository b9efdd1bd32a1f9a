// Stand-in for the Alipay share SDK's (com.alipay.share.sdk) shared web page.
package com.alipay.share.sdk.openapi;

public class APWebPageObject implements APMediaMessage.IMediaObject {
    public String webpageUrl;
}
