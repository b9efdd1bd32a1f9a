package com.velrono.android.module.thirdparty.share;

/**
 * What to share: title, text, link and an image (remote url or local file).
 */
public class ShareItem {

    public String title;
    public String content;
    public String linkUrl;
    public String imageUrl;
    public String localImageUrl;
}
