package com.velrono.android.basicarc.model.bean;

import android.content.Context;
import android.widget.ImageView;

/**
 * What an image handler shows: the image address, the view it goes in, the placeholder shown
 * meanwhile (-1 for none) and how the bitmap is decoded. The setters chain.
 */
public class EasyImageParam {

    private final String url;
    private final Context context;
    private ImageView imageView;
    private int placeHolderId = -1;
    private int bitmapType;

    public EasyImageParam(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    public EasyImageParam setImageView(ImageView imageView) {
        this.imageView = imageView;
        return this;
    }

    public EasyImageParam setPlaceHolderId(int placeHolderId) {
        this.placeHolderId = placeHolderId;
        return this;
    }

    public EasyImageParam setBitmapType(int bitmapType) {
        this.bitmapType = bitmapType;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Context getContext() {
        return context;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public int getPlaceHolderId() {
        return placeHolderId;
    }

    public int getBitmapType() {
        return bitmapType;
    }
}
