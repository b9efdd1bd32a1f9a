package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.ItemBean;
import com.velrono.android.basicarc.model.bean.SearchResultExtraData;

import java.util.ArrayList;
import java.util.List;

/**
 * Product rows of a shop search result or visit history: title and price of each item.
 */
public class TbSearchResultProductAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<ItemBean> mItems = new ArrayList<>();
    private SearchResultExtraData mExtraData;

    public TbSearchResultProductAdapter(Context context, List<ItemBean> items) {
        mContext = context;
        if (items != null) {
            mItems.addAll(items);
        }
    }

    /** Replaces the rows. */
    public void updateItemList(List<ItemBean> items) {
        mItems.clear();
        appendItemList(items);
    }

    public void appendItemList(List<ItemBean> items) {
        if (items != null) {
            mItems.addAll(items);
        }
    }

    public void updateExtraData(SearchResultExtraData extraData) {
        mExtraData = extraData;
    }

    public SearchResultExtraData getExtraData() {
        return mExtraData;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    /** The item of the row, or null for a position outside the rows (a header or footer). */
    @Override
    public ItemBean getItem(int position) {
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Row row = convertView instanceof Row ? (Row) convertView : new Row(mContext);
        ItemBean item = getItem(position);
        if (item != null) {
            row.mTitle.setText(item.getTitle());
            Object price = item.getPrice();
            row.mPrice.setText(price == null || TextUtils.isEmpty(String.valueOf(price)) ? "" : "¥" + price);
        }
        return row;
    }

    private static class Row extends LinearLayout {
        final TextView mTitle;
        final TextView mPrice;

        Row(Context context) {
            super(context);
            setOrientation(VERTICAL);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
            mTitle = new TextView(context);
            mTitle.setMaxLines(2);
            mTitle.setEllipsize(TextUtils.TruncateAt.END);
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mTitle.setTextColor(0xFF333333);
            addView(mTitle);
            mPrice = new TextView(context);
            mPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mPrice.setTextColor(0xFFFF3D3D);
            addView(mPrice);
        }
    }
}
