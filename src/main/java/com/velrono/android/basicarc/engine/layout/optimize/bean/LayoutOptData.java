package com.velrono.android.basicarc.engine.layout.optimize.bean;

import android.text.Spanned;

import com.velrono.android.basicarc.engine.layout.drawable.URLDrawable;
import com.velrono.protobuf.template.vo.LayoutData;

import java.util.List;

/**
 * A template data node pre-processed off the main thread: its rich text already parsed into
 * spans (with the drawables of its images), its image url's cache key, and its children.
 */
public class LayoutOptData {

    private String mName;
    private LayoutData mOriginLayoutData;
    private Spanned mRichTextSpannable;
    private List<URLDrawable> mSpannableImages;
    private String mImageUrlMd5;
    private boolean mOptimized;
    private List<LayoutOptData> mLayoutOptDataList;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public LayoutData getOriginLayoutData() {
        return mOriginLayoutData;
    }

    public void setOriginLayoutData(LayoutData originLayoutData) {
        mOriginLayoutData = originLayoutData;
    }

    public Spanned getRichTextSpannable() {
        return mRichTextSpannable;
    }

    public void setRichTextSpannable(Spanned richTextSpannable) {
        mRichTextSpannable = richTextSpannable;
    }

    public List<URLDrawable> getSpannableImages() {
        return mSpannableImages;
    }

    public void setSpannableImages(List<URLDrawable> spannableImages) {
        mSpannableImages = spannableImages;
    }

    public String getImageUrlMd5() {
        return mImageUrlMd5;
    }

    public void setImageUrlMd5(String imageUrlMd5) {
        mImageUrlMd5 = imageUrlMd5;
    }

    public boolean isOptimized() {
        return mOptimized;
    }

    public void setOptimized(boolean optimized) {
        mOptimized = optimized;
    }

    public List<LayoutOptData> getLayoutOptDataList() {
        return mLayoutOptDataList;
    }

    public void setLayoutOptDataList(List<LayoutOptData> layoutOptDataList) {
        mLayoutOptDataList = layoutOptDataList;
    }
}
