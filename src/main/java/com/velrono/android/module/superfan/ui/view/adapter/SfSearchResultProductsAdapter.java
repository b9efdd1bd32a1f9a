package com.velrono.android.module.superfan.ui.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.ProductStyle;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.SuperfanProductDouble;
import com.velrono.android.basicarc.ui.view.SfGridProductView;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The products of the older brand sale search results, one a row or two a row (as
 * SuperfanProductDouble). Each product has a buy button whose click goes to the listener.
 */
public class SfSearchResultProductsAdapter extends BaseAdapter {

    public interface OnItemButtonClickedListener {
        void onItemButtonClicked(SuperfanProductBean data);
    }

    private static final int TYPE_SINGLE = 0;
    private static final int TYPE_DOUBLE = 1;

    private final Context mContext;
    private final List<Object> mDataList = new ArrayList<>();
    private ProductStyle mProductStyle;
    private String mLc;
    private SfGridProductView.TypeFrom mSceneType;
    private OnItemButtonClickedListener mItemButtonClickedListener;

    public SfSearchResultProductsAdapter(Context context) {
        mContext = context;
    }

    /** Shows products, one a row when singleColumn, else paired two a row. */
    public void updateData(List<SuperfanProductBean> products, ProductStyle productStyle, boolean singleColumn) {
        mProductStyle = productStyle;
        mDataList.clear();
        if (products != null) {
            if (singleColumn) {
                mDataList.addAll(products);
            } else {
                for (int i = 0; i < products.size(); i += 2) {
                    mDataList.add(new SuperfanProductDouble(products.get(i),
                            i + 1 < products.size() ? products.get(i + 1) : null));
                }
            }
        }
        notifyDataSetChanged();
    }

    public List<Object> getDataList() {
        return mDataList;
    }

    public void setLc(String lc) {
        mLc = lc;
    }

    public void setSceneType(SfGridProductView.TypeFrom sceneType) {
        mSceneType = sceneType;
    }

    public void setItemButtonClickedListener(OnItemButtonClickedListener listener) {
        mItemButtonClickedListener = listener;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mDataList.get(position) instanceof SuperfanProductDouble ? TYPE_DOUBLE : TYPE_SINGLE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : null;
        if (item instanceof SuperfanProductDouble) {
            SuperfanProductDouble pair = (SuperfanProductDouble) item;
            if (row == null) {
                row = new LinearLayout(mContext);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.addView(newCell(), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                row.addView(newCell(), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            bindCell((LinearLayout) row.getChildAt(0), pair.getProductLeft());
            bindCell((LinearLayout) row.getChildAt(1), pair.getProductRight());
        } else {
            if (row == null) {
                row = newCell();
            }
            bindCell(row, (SuperfanProductBean) item);
        }
        return row;
    }

    private LinearLayout newCell() {
        LinearLayout cell = new LinearLayout(mContext);
        cell.setOrientation(LinearLayout.VERTICAL);
        int padding = Utils.dip2px(mContext, 6);
        cell.setPadding(padding, padding, padding, padding);
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, 160)));
        TextView name = new TextView(mContext);
        name.setMaxLines(2);
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        name.setTextColor(Color.parseColor("#333333"));
        cell.addView(name);
        TextView button = new TextView(mContext);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.parseColor("#ff2f6a"));
        cell.addView(button);
        return cell;
    }

    private void bindCell(LinearLayout cell, final SuperfanProductBean product) {
        cell.setVisibility(product == null ? View.INVISIBLE : View.VISIBLE);
        if (product == null) {
            return;
        }
        ImageView image = (ImageView) cell.getChildAt(0);
        image.setImageDrawable(null);
        if (product.getImageList() != null && !product.getImageList().isEmpty()
                && product.getImageList().get(0) != null && product.getImageList().get(0).getUrl() != null) {
            ImageUtil.with(mContext).displayImage(image, product.getImageList().get(0).getUrl());
        }
        ((TextView) cell.getChildAt(1)).setText(product.getProductName());
        TextView button = (TextView) cell.getChildAt(2);
        button.setText(TextUtils.isEmpty(product.getProductPrice()) ? "去看看" : "¥" + product.getProductPrice());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemButtonClickedListener != null) {
                    mItemButtonClickedListener.onItemButtonClicked(product);
                }
            }
        });
    }
}
