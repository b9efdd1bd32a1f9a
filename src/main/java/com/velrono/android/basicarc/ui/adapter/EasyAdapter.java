package com.velrono.android.basicarc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import com.velrono.android.basicarc.util.loader.IEasyImageFactory;
import com.velrono.android.basicarc.util.loader.IEasyImageHandler;
import com.velrono.android.basicarc.util.loader.implement.MyEasyImageHandler;

/**
 * List adapter base that keeps the context and an inflater, and hands its rows a factory for the
 * image handlers that load their pictures.
 */
public abstract class EasyAdapter extends BaseAdapter implements IEasyImageFactory {

    protected Context mContext;
    protected LayoutInflater mInflater;

    public EasyAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Builds the row; image loading goes through handlers the factory creates.
     */
    public abstract View getView(int position, View convertView, ViewGroup parent, IEasyImageFactory imageFactory);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent, this);
    }

    /**
     * The image urls of the row at position, which {@link com.velrono.android.basicarc.ui.view.EasyListView}
     * loads ahead before the row scrolls in; null when the row is to be bound ahead instead.
     */
    public List<String> getImageUrlListForPreLoad(int position) {
        return null;
    }

    @Override
    public IEasyImageHandler createImageHandler() {
        return new MyEasyImageHandler(mContext);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
