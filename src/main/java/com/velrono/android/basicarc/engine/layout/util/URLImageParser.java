package com.velrono.android.basicarc.engine.layout.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.velrono.android.basicarc.engine.layout.drawable.URLDrawable;
import com.velrono.android.basicarc.engine.layout.interfaces.ImageProvider;
import com.velrono.android.basicarc.engine.layout.interfaces.LoadImageCallback;

/**
 * Loads the images of a rich text through the image provider into their place holders and
 * redraws the text view when one arrives.
 */
public class URLImageParser implements Html.ImageGetter {

    private final Context mContext;
    private final TextView mTextView;
    private final ImageProvider mProvider;

    public URLImageParser(Context context, TextView textView, ImageProvider provider) {
        mContext = context;
        mTextView = textView;
        mProvider = provider;
    }

    @Override
    public Drawable getDrawable(String source) {
        URLDrawable drawable = new URLDrawable(source, 0, 0);
        getDrawable(drawable);
        return drawable;
    }

    /** Starts loading the image of the place holder; returns the place holder. */
    public URLDrawable getDrawable(final URLDrawable urlDrawable) {
        if (mProvider == null || urlDrawable == null || urlDrawable.getUrl() == null) {
            return urlDrawable;
        }
        mProvider.load(mContext, urlDrawable.getUrl(), null, new LoadImageCallback() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onRequestDrawableCompleted(DrawableRequestResult result) {
                if (result == null || result.drawable == null) {
                    return;
                }
                if (urlDrawable.getBounds().isEmpty()) {
                    urlDrawable.setBounds(0, 0, result.drawable.getIntrinsicWidth(),
                            result.drawable.getIntrinsicHeight());
                }
                urlDrawable.setDrawable(result.drawable);
                // Setting the text again lays it out with the image in place.
                mTextView.setText(mTextView.getText());
            }

            @Override
            public void onRequestDrawableFailed(String error, DrawableRequestResult result) {
            }
        });
        return urlDrawable;
    }
}
