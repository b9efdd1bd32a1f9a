package com.velrono.android.basicarc.ui.view.brandview;

import android.content.Context;
import android.util.AttributeSet;


import com.velrono.android.basicarc.model.bean.BrandBean;

import java.util.List;

/**
 * Brand card with the brand picture and three products, the style listed as 751.
 */
public class BrandViewWithThreeProducts extends ProductsBrandView {

    private static final int PRODUCT_COUNT = 3;

    public interface ProductClickCallback extends OnProductClick {
    }


    public BrandViewWithThreeProducts(Context context) {
        this(context, null);
    }

    public BrandViewWithThreeProducts(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected int getProductCount() {
        return PRODUCT_COUNT;
    }

    @Override
    public int getBrandViewType() {
        return 751;
    }

    public BrandViewWithThreeProducts setProductClickCallback(ProductClickCallback callback) {
        setOnProductClick(callback);
        return this;
    }


    public static List<String> getUrlsForPreLoad(BrandBean brand, Context context) {
        return getUrlsForPreLoad(brand, context, PRODUCT_COUNT);
    }
}
