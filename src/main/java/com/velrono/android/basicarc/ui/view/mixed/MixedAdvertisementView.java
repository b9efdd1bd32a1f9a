package com.velrono.android.basicarc.ui.view.mixed;

import android.content.Context;
import android.util.AttributeSet;

import com.velrono.android.basicarc.model.bean.Advertisement;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;

/**
 * Half-width advertisement cell among the products of a mixed list; the ad comes wrapped in a
 * product bean so it takes a product's place in the grid. It shows the ad's grid picture.
 */
public class MixedAdvertisementView extends MixedAdImageView {

    public MixedAdvertisementView(Context context) {
        this(context, null);
    }

    public MixedAdvertisementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateView(SuperfanProductBean product) {
        bind(product == null ? null : product.getAdvertisement());
    }

    @Override
    protected ImageBean pickImage(Advertisement advertisement) {
        return advertisement.getGridImg() != null ? advertisement.getGridImg() : advertisement.getAdImage();
    }
}
