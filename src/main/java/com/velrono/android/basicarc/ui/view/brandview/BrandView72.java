package com.velrono.android.basicarc.ui.view.brandview;

import android.content.Context;
import android.util.AttributeSet;


import com.velrono.android.basicarc.model.bean.BrandBean;

import java.util.List;

/**
 * Brand card with two large products below the brand picture.
 */
public class BrandView72 extends ProductsBrandView {

    private static final int PRODUCT_COUNT = 2;

    public interface ProductClickCallback extends OnProductClick {
    }


    public BrandView72(Context context) {
        this(context, null);
    }

    public BrandView72(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected int getProductCount() {
        return PRODUCT_COUNT;
    }

    @Override
    public int getBrandViewType() {
        return 72;
    }

    public BrandView72 setProductClickCallback(ProductClickCallback callback) {
        setOnProductClick(callback);
        return this;
    }


    public static List<String> getUrlsForPreLoad(BrandBean brand, Context context) {
        return getUrlsForPreLoad(brand, context, PRODUCT_COUNT);
    }
}
