package com.velrono.android.basicarc.ui.view.brandview;

import android.content.Context;
import android.util.AttributeSet;


import com.velrono.android.basicarc.model.bean.BrandBean;

import java.util.List;

/**
 * Brand card with three products below the brand picture.
 */
public class BrandView731 extends ProductsBrandView {

    private static final int PRODUCT_COUNT = 3;

    public interface ProductClickCallback extends OnProductClick {
    }


    public BrandView731(Context context) {
        this(context, null);
    }

    public BrandView731(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected int getProductCount() {
        return PRODUCT_COUNT;
    }

    @Override
    public int getBrandViewType() {
        return 731;
    }

    public BrandView731 setProductClickCallback(ProductClickCallback callback) {
        setOnProductClick(callback);
        return this;
    }


    public static List<String> getUrlsForPreLoad(BrandBean brand, Context context) {
        return getUrlsForPreLoad(brand, context, PRODUCT_COUNT);
    }
}
