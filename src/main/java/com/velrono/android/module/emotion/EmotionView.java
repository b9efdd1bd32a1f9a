/*
 * Base view that inflates the emotion layout, an image above a description, into itself and
 * exposes setters for both parts. The loading and no-result views in this package extend it and
 * let a helper fill it.
 */
package com.velrono.android.module.emotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.lib.R;

public class EmotionView extends RelativeLayout {

    private TextView mTvDescription;
    private ImageView mIvImage;

    public EmotionView(Context context) {
        super(context);
        initLayout();
    }

    public EmotionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public EmotionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    /**
     * Every constructor calls this before returning, so mIvImage and mTvDescription are set before
     * any setter or subclass initializer runs. The setters rely on the layout containing both ids.
     */
    private void initLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.emotion_view, this);
        mIvImage = view.findViewById(R.id.iv_emotion_image);
        mTvDescription = view.findViewById(R.id.tv_emotion_description);

    }

    public void setImage(int resId) {
        mIvImage.setImageResource(resId);
    }

    public void setImage(Drawable drawable) {
        mIvImage.setImageDrawable(drawable);
    }

    public void setBitmap(Bitmap bitmap) {
        mIvImage.setImageBitmap(bitmap);
    }

    /**
     * The int overload treats its argument as a string resource id rather than text to show; use
     * the String overload for literal text.
     */
    public void setText(@StringRes int resId) {
        mTvDescription.setText(resId);
    }

    public void setText(String msg) {
        mTvDescription.setText(msg);
    }

}
