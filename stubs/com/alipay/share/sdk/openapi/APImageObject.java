// Stand-in for the Alipay share SDK's (com.alipay.share.sdk) shared image: bytes, a URL or a path.
package com.alipay.share.sdk.openapi;

public class APImageObject implements APMediaMessage.IMediaObject {
    public byte[] imageData;
    public String imageUrl;
    public String imagePath;

    public void setImagePath(String path) {
        imagePath = path;
    }
}
