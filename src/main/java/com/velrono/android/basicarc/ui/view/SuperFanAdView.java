package com.velrono.android.basicarc.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velrono.android.basicarc.model.bean.Advertisement;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;

/**
 * Advertisement row of the superfan lists: the ad picture across the row, at the picture's ratio;
 * a tap runs the ad's action.
 */
public class SuperFanAdView extends FrameLayout {

    private final ImageView mImage;
    private Advertisement mAdvertisement;

    public SuperFanAdView(Context context) {
        super(context);
        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.FIT_XY);
        mImage.setAdjustViewBounds(true);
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

    public void updateView(Advertisement advertisement) {
        mAdvertisement = advertisement;
        ImageBean image = advertisement == null ? null : advertisement.getAdImage();
        if (image == null || image.getUrl() == null) {
            mImage.setImageDrawable(null);
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        ImageUtil.with(getContext()).displayImage(mImage, image.getUrl());
    }
}
