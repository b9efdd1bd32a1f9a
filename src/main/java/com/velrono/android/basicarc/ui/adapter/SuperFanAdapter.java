package com.velrono.android.basicarc.ui.adapter;

import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.Advertisement;
import com.velrono.android.basicarc.model.bean.EventBean;
import com.velrono.android.basicarc.model.bean.ProductStyle;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.SuperfanProductDouble;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.ui.view.BaseSfProductView;
import com.velrono.android.basicarc.ui.view.SuperFanAdView;
import com.velrono.android.basicarc.util.loader.IEasyImageFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Product list of the superfan page. Rows are products (one a row in show type 0), product pairs
 * (show type 1), advertisements, and two marker strings: "empty_tip" (nothing on sale now) and
 * "empty" (blank space at the end of a short list).
 */
public class SuperFanAdapter extends EasyAdapter {

    public static final String ITEM_EMPTY_TIP = "empty_tip";
    public static final String ITEM_EMPTY = "empty";

    private static final int TYPE_PRODUCT_BASE = 0;
    private static final int TYPE_DOUBLE = 3;
    private static final int TYPE_AD = 4;
    private static final int TYPE_TIP = 5;
    private static final int TYPE_EMPTY = 6;
    private static final int TYPE_OTHER = 7;

    private final List<Object> mData = new ArrayList<>();
    private ProductStyle mProductStyle;
    private Handler mHandler;
    private int mShowType;
    private String mLc;
    private int mTplStyle;
    private EventBean mEventBean;

    public SuperFanAdapter(BaseSherlockActivity activity, List<Object> data) {
        super(activity);
        if (data != null) {
            mData.addAll(data);
        }
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /** 0 one product a row, 1 two products a row. */
    public void setShowType(int showType) {
        mShowType = showType;
    }

    public void setLcAdpter(String lc) {
        mLc = lc;
    }

    public void setTplStyle(int tplStyle) {
        mTplStyle = tplStyle;
    }

    public void setEventBean(EventBean eventBean) {
        mEventBean = eventBean;
    }

    public void notifyDataChanged(List<Object> data) {
        notifyDataChanged(data, mProductStyle);
    }

    public void notifyDataChanged(List<Object> data, ProductStyle productStyle) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        mProductStyle = productStyle;
        notifyDataSetChanged();
    }

    public List<Object> getDataList() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_OTHER + 1;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof SuperfanProductBean) {
            return TYPE_PRODUCT_BASE + BaseSfProductView.getProductViewType((SuperfanProductBean) item, mProductStyle, mTplStyle);
        } else if (item instanceof SuperfanProductDouble) {
            return TYPE_DOUBLE;
        } else if (item instanceof Advertisement) {
            return TYPE_AD;
        } else if (ITEM_EMPTY_TIP.equals(item)) {
            return TYPE_TIP;
        } else if (ITEM_EMPTY.equals(item)) {
            return TYPE_EMPTY;
        }
        return TYPE_OTHER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, IEasyImageFactory imageFactory) {
        Object item = getItem(position);
        int type = getItemViewType(position);
        if (item instanceof SuperfanProductBean) {
            return productView((SuperfanProductBean) item, type - TYPE_PRODUCT_BASE, convertView, imageFactory);
        } else if (item instanceof SuperfanProductDouble) {
            return doubleView((SuperfanProductDouble) item, convertView, imageFactory);
        } else if (item instanceof Advertisement) {
            SuperFanAdView adView = convertView instanceof SuperFanAdView ? (SuperFanAdView) convertView
                    : new SuperFanAdView(mContext);
            adView.updateView((Advertisement) item);
            return adView;
        }
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text.setTextColor(0xFF999999);
        int height = (int) (60 * mContext.getResources().getDisplayMetrics().density);
        text.setMinHeight(type == TYPE_EMPTY ? height * 2 : height);
        text.setText(type == TYPE_TIP ? "当前没有正在抢购的商品" : "");
        return text;
    }

    private BaseSfProductView productView(SuperfanProductBean product, int viewType, View convertView,
                                          IEasyImageFactory imageFactory) {
        BaseSfProductView view = BaseSfProductView.isNeedToCreateProductViewInAdapter(convertView, viewType)
                ? BaseSfProductView.buildProductView(mContext, viewType, mTplStyle, imageFactory)
                : (BaseSfProductView) convertView;
        view.setEventBean(mEventBean);
        view.updateView(product, mProductStyle);
        return view;
    }

    private View doubleView(SuperfanProductDouble pair, View convertView, IEasyImageFactory imageFactory) {
        LinearLayout row;
        if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == 2) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
        }
        SuperfanProductBean[] products = {pair.getProductLeft(), pair.getProductRight()};
        for (int i = 0; i < 2; i++) {
            View old = row.getChildCount() > i ? row.getChildAt(i) : null;
            View cell;
            if (products[i] == null) {
                cell = new View(mContext);
            } else {
                int type = BaseSfProductView.getProductViewType(products[i], mProductStyle, mTplStyle);
                cell = productView(products[i], type, old, imageFactory);
            }
            if (cell != old) {
                if (old != null) {
                    row.removeViewAt(i);
                }
                row.addView(cell, i, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        return row;
    }
}
