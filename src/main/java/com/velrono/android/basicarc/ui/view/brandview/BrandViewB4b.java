package com.velrono.android.basicarc.ui.view.brandview;

import android.content.Context;
import android.util.AttributeSet;


import com.velrono.android.basicarc.model.bean.BrandBean;

import java.util.List;

/**
 * Brand card with four products below the brand picture.
 */
public class BrandViewB4b extends ProductsBrandView {

    private static final int PRODUCT_COUNT = 4;

    public interface ProductClickCallback extends OnProductClick {
    }


    public BrandViewB4b(Context context) {
        this(context, null);
    }

    public BrandViewB4b(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected int getProductCount() {
        return PRODUCT_COUNT;
    }

    @Override
    public int getBrandViewType() {
        return 27;
    }

    public BrandViewB4b setProductClickCallback(ProductClickCallback callback) {
        setOnProductClick(callback);
        return this;
    }


    public static List<String> getUrlsForPreLoad(BrandBean brand, Context context) {
        return getUrlsForPreLoad(brand, context, PRODUCT_COUNT);
    }
}
