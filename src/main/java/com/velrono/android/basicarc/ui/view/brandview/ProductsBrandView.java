package com.velrono.android.basicarc.ui.view.brandview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.BrandBean;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Brand card with a row of product cells: the brand's main image, its name, discount and rebate range,
 * then the brand's first products. A tap on the image opens the brand, a tap on a cell goes to
 * the product callback (or opens the product when there is none). The concrete brand styles set
 * how many products show.
 */
public abstract class ProductsBrandView extends BaseBrandView {

    /** A product of a brand card was tapped. */
    public interface OnProductClick {
        void onItemClick(BrandBean brandBean, SuperfanProductBean productBean);
    }

    private final List<Brand4BProductView> mProductViews = new ArrayList<>();
    private OnProductClick mProductClickCallback;
    private TextView mTvBrandName;

    ProductsBrandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
        build(context);
    }

    /** How many product cells the style shows. */
    protected abstract int getProductCount();

    private void build(Context context) {
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (10 * density);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        RelativeLayout imageBox = new RelativeLayout(context);
        mIvBrand = new ImageView(context);
        mIvBrand.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mIvBrand.setBackgroundResource(R.drawable.brand_card_picture);
        imageBox.addView(mIvBrand, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) (150 * density)));
        column.addView(imageBox);
        mIvBrand.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBrandBean != null) {
                    clickProduct(null);
                }
            }
        });

        LinearLayout info = new LinearLayout(context);
        info.setPadding(pad, pad / 2, pad, pad / 2);
        mTvBrandName = new TextView(context);
        mTvBrandName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTvBrandName.setTextColor(0xFF333333);
        mTvBrandName.setPadding(0, 0, pad, 0);
        info.addView(mTvBrandName);
        mTvBrandDiscount = new TextView(context);
        mTvBrandDiscount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTvBrandDiscount.setTextColor(0xFF333333);
        info.addView(mTvBrandDiscount, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mTvVelronoRange = new TextView(context);
        mTvVelronoRange.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mTvVelronoRange.setTextColor(0xFFF80046);
        info.addView(mTvVelronoRange);
        column.addView(info);

        LinearLayout products = new LinearLayout(context);
        products.setPadding(pad / 2, 0, pad / 2, 0);
        column.addView(products);
        for (int i = 0; i < getProductCount(); i++) {
            final Brand4BProductView cell = new Brand4BProductView(context);
            cell.setPadding(pad / 2, 0, pad / 2, 0);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onProductCellClick(cell);
                }
            });
            products.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            mProductViews.add(cell);
        }
    }

    private void onProductCellClick(Brand4BProductView cell) {
        SuperfanProductBean product = cell.bean;
        if (product == null || mBrandBean == null) {
            return;
        }
        if (mProductClickCallback != null) {
            mProductClickCallback.onItemClick(mBrandBean, product);
        } else {
            clickProduct(product);
        }
    }

    void setOnProductClick(OnProductClick callback) {
        mProductClickCallback = callback;
    }

    @Override
    public void updateView(BrandBean brand) {
        super.updateView(brand);
        mTvBrandName.setText(brand == null ? null : brand.getName());
        displayMainImage(0, 0, 0, R.drawable.brand_card_picture);
        displayDiscount();
        displayVelronoRange();
        List<SuperfanProductBean> products = brand == null ? null : brand.getProducts();
        for (int i = 0; i < mProductViews.size(); i++) {
            Brand4BProductView cell = mProductViews.get(i);
            SuperfanProductBean product = products != null && i < products.size() ? products.get(i) : null;
            cell.setVisibility(product == null ? INVISIBLE : VISIBLE);
            if (product != null) {
                cell.updateView(product, null);
            }
        }
    }

    /**
     * Binds the brand again; a refresh of the brand already shown keeps its pictures.
     */
    @Override
    public void updateView(BrandBean brand, boolean isFromLocalAdapter) {
        if (isFromLocalAdapter && brand == mBrandBean && mIvBrand.getDrawable() != null) {
            displayDiscount();
            displayVelronoRange();
            return;
        }
        updateView(brand);
    }

    /** Drops the pictures, for a view leaving the screen. */
    public void recycleImages() {
        mIvBrand.setImageDrawable(null);
        for (Brand4BProductView cell : mProductViews) {
            if (cell.mIvProduct != null) {
                cell.mIvProduct.setImageDrawable(null);
            }
        }
    }

    /** Picture urls of the brand's first products, to load ahead. */
    static List<String> getUrlsForPreLoad(BrandBean brand, Context context, int count) {
        if (brand == null || brand.getProducts() == null) {
            return new ArrayList<>();
        }
        List<SuperfanProductBean> products = brand.getProducts();
        return getProductsUrlsForPreLoad(products.subList(0, Math.min(count, products.size())), context);
    }
}
