package com.velrono.android.basicarc.share.bean;

import android.graphics.Bitmap;

/**
 * The image of a share: a picture ready in memory, its url, a local file, or the app's default
 * picture, in that order of preference.
 */
public class ShareImageBean {

    public Bitmap shareBitmap;
    public String imgurl;
    public String localImg;
    public int defaultId;
}
