package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.velrono.android.basicarc.model.bean.EventBean;
import com.velrono.android.basicarc.model.bean.ProductStyle;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.ui.view.interfaces.SfProductSalesStateButtonHandler;
import com.velrono.android.basicarc.util.loader.IEasyImageFactory;

/**
 * Base of the superfan product rows in lists. Its static helpers give the list view type of a
 * product, tell whether a recycled view can be reused for a type and build the row for a type.
 */
public abstract class BaseSfProductView extends LinearLayout {

    /** A row with a picture, the product texts and a sales-state button. */
    public static final int VIEW_TYPE_PRODUCT_STATE = 1;
    /** A row with a picture and the product texts only (products without a sales state). */
    public static final int VIEW_TYPE_PRODUCT_SIMPLE = 2;

    protected IEasyImageFactory mImageFactory;
    protected EventBean mEventBean;
    protected boolean mRefreshVisibleView;
    protected int mFrom;
    protected int mViewType;
    private SfProductSalesStateButtonHandler mButtonHandler;

    public BaseSfProductView(Context context) {
        super(context);
    }

    public BaseSfProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSfProductView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static int getProductViewType(SuperfanProductBean product, ProductStyle productStyle, int from) {
        return product != null && product.getSalesMode() > 0 ? VIEW_TYPE_PRODUCT_STATE : VIEW_TYPE_PRODUCT_SIMPLE;
    }

    public static boolean isProductViewType(int viewType) {
        return viewType == VIEW_TYPE_PRODUCT_STATE || viewType == VIEW_TYPE_PRODUCT_SIMPLE;
    }

    public static boolean isNeedToCreateProductViewInAdapter(View convertView, int viewType) {
        return !(convertView instanceof BaseSfProductView)
                || ((BaseSfProductView) convertView).mViewType != viewType;
    }

    public static BaseSfProductView buildProductView(Context context, int viewType, int from,
                                                     IEasyImageFactory imageFactory) {
        SfGridProductView view = new SfGridProductView(context, viewType == VIEW_TYPE_PRODUCT_STATE);
        view.mViewType = viewType;
        view.mFrom = from;
        view.mImageFactory = imageFactory;
        view.getSfProductSalesStateButtonHandler();
        return view;
    }

    /** The row's handler for taps on its sales-state button; null for rows without one. */
    public SfProductSalesStateButtonHandler getSfProductSalesStateButtonHandler() {
        if (mButtonHandler == null && hasSalesStateButton()) {
            mButtonHandler = new SfProductSalesStateButtonHandler();
            onButtonHandlerCreated(mButtonHandler);
        }
        return mButtonHandler;
    }

    protected boolean hasSalesStateButton() {
        return false;
    }

    protected void onButtonHandlerCreated(SfProductSalesStateButtonHandler handler) {
    }

    /** While set, re-binding the same product keeps the row's picture instead of loading it again. */
    public void setRefreshVisibleView(boolean refreshVisibleView) {
        mRefreshVisibleView = refreshVisibleView;
    }

    /** The click event data the row reports with its taps. */
    public void setEventBean(EventBean eventBean) {
        mEventBean = eventBean;
    }

    public int getViewType() {
        return mViewType;
    }

    public abstract void updateView(SuperfanProductBean product, ProductStyle productStyle);
}
