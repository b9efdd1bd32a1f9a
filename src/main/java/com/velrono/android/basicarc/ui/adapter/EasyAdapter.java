package com.velrono.android.basicarc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * List adapter base that keeps the context and an inflater for its rows.
 */
public abstract class EasyAdapter extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;

    public EasyAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
