package com.velrono.android.basicarc.ui.view.mixed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velrono.android.basicarc.model.bean.Advertisement;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;

/**
 * Advertisement picture of the mixed lists: the picture at its own ratio over a default
 * placeholder; a tap runs the ad's action.
 */
abstract class MixedAdImageView extends FrameLayout {

    protected final ImageView mImage;
    private int mDefaultDrawableId;
    private Advertisement mAdvertisement;

    MixedAdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdvertisement != null && mAdvertisement.getAction() != null
                        && getContext() instanceof Activity) {
                    Utils.doAction((Activity) getContext(), mAdvertisement.getAction(), "");
                }
            }
        });
    }

    /** Placeholder shown until the picture is there. */
    public void setDefaultDrawableId(int drawableId) {
        mDefaultDrawableId = drawableId;
    }

    protected abstract ImageBean pickImage(Advertisement advertisement);

    protected void bind(Advertisement advertisement) {
        mAdvertisement = advertisement;
        if (mDefaultDrawableId != 0) {
            mImage.setImageResource(mDefaultDrawableId);
        } else {
            mImage.setImageDrawable(null);
        }
        ImageBean image = advertisement == null ? null : pickImage(advertisement);
        LayoutParams lp = (LayoutParams) mImage.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        mImage.setLayoutParams(lp);
        if (image == null || TextUtils.isEmpty(image.getUrl())) {
            return;
        }
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int w = parse(image.getW());
        int h = parse(image.getH());
        if (w > 0 && h > 0) {
            lp.height = width * h / w;
            mImage.setLayoutParams(lp);
        }
        ImageUtil.with(getContext()).displayImage(mImage, image.getUrl());
    }

    private static int parse(Object value) {
        try {
            return value == null ? 0 : (int) Float.parseFloat(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Drops the picture, for a row leaving the screen. */
    public void recycleImages() {
        mImage.setImageDrawable(null);
    }
}
