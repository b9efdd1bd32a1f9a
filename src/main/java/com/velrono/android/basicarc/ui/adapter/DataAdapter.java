package com.velrono.android.basicarc.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items; subclasses build the rows in getTheView. While bitmap
 * requests are off (a fling), rows should show placeholders instead of loading images.
 */
public abstract class DataAdapter<T> extends BaseAdapter {

    protected List<T> mData;
    protected boolean mDoBitmapRequest = true;

    public DataAdapter(List<T> data) {
        mData = data != null ? data : new ArrayList<T>();
    }

    public abstract View getTheView(int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getTheView(position, convertView, parent);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void append(List<T> items) {
        if (items != null && !items.isEmpty()) {
            mData.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void setDoBitmapRequest(boolean doBitmapRequest) {
        mDoBitmapRequest = doBitmapRequest;
    }

    public boolean isDoBitmapRequest() {
        return mDoBitmapRequest;
    }
}
