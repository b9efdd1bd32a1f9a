/*
 * Picks the coupon style view for a non-null bean: a foreground image with a non-empty URL and
 * positive width and height gives the image style, and anything else gives the text style.
 */
package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.basicarc.model.bean.CouponStyleBean;
import com.velrono.android.basicarc.model.bean.ImageBean;

public class CouponStyleViewFactory {

    /**
     * 前景图有效时创建图片样式的View，否则创建文字样式的View
     */
    public static AbstractCouponStyleView create(Context context, @NonNull CouponStyleBean bean) {
        ImageBean imageBean = bean.getFgImg();
        // These are the same checks CouponStyleImgView applies, so the image view accepts this
        // bean's foreground.
        if (imageBean == null || TextUtils.isEmpty(imageBean.getUrl())
                || imageBean.getW() <= 0 || imageBean.getH() <= 0) {
            return new CouponStyleTextView(context);// 无图的情况
        } else {
            return new CouponStyleImgView(context);
        }
    }
}
