package com.velrono.android.basicarc.ui.view.brandview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.util.TypedValue;

import com.velrono.android.basicarc.model.bean.BrandBean;

import java.util.List;

/**
 * Brand card with four products below the brand picture and a "more" link to the whole brand.
 */
public class BrandViewB4c extends ProductsBrandView {

    private static final int PRODUCT_COUNT = 4;

    public interface ProductClickCallback extends OnProductClick {
    }

    public interface MoreClickCallback {
        void onMoreClick(BrandBean brandBean);
    }

    private MoreClickCallback mMoreClickCallback;

    public BrandViewB4c(Context context) {
        this(context, null);
    }

    public BrandViewB4c(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView more = new TextView(context);
        more.setText("更多 >");
        more.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        more.setTextColor(0xFF999999);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        more.setPadding(pad, pad, pad, pad);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(more, lp);
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBrandBean == null) {
                    return;
                }
                if (mMoreClickCallback != null) {
                    mMoreClickCallback.onMoreClick(mBrandBean);
                } else {
                    clickProduct(null);
                }
            }
        });
    }

    @Override
    protected int getProductCount() {
        return PRODUCT_COUNT;
    }

    @Override
    public int getBrandViewType() {
        return 28;
    }

    public BrandViewB4c setProductClickCallback(ProductClickCallback callback) {
        setOnProductClick(callback);
        return this;
    }

    public BrandViewB4c setMoreClickCallback(MoreClickCallback callback) {
        mMoreClickCallback = callback;
        return this;
    }

    public static List<String> getUrlsForPreLoad(BrandBean brand, Context context) {
        return getUrlsForPreLoad(brand, context, PRODUCT_COUNT);
    }
}
