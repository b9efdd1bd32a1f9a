package com.velrono.android.module.flt.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.ShopUnionBean;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.flt.ui.view.FltItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop list: a text is a group header, a shop a row with its switch.
 */
public class FltAdapter extends BaseAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_SHOP = 1;

    private final Context mContext;
    private final List<Object> mData = new ArrayList<>();

    public FltAdapter(Context context) {
        mContext = context;
    }

    public void notifyDataChanged(List<Object> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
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
        return mData.get(position) instanceof ShopUnionBean ? TYPE_SHOP : TYPE_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = mData.get(position);
        if (item instanceof ShopUnionBean) {
            FltItemView view = convertView instanceof FltItemView ? (FltItemView) convertView : new FltItemView(mContext);
            view.update((ShopUnionBean) item);
            return view;
        }
        TextView header = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        int padding = Utils.dip2px(mContext, 12);
        header.setPadding(padding, padding, padding, padding / 2);
        header.setTextColor(Color.GRAY);
        header.setText(String.valueOf(item));
        return header;
    }
}
