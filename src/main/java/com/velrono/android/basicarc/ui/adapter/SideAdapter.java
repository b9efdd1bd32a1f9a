package com.velrono.android.basicarc.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.Bank;

import java.util.List;

/**
 * Bank list rows: one bank name a row, in list order, so a row's position is its list index.
 */
public class SideAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<Bank> mBanks;

    public SideAdapter(Context context, List<Bank> banks) {
        mContext = context;
        mBanks = banks;
    }

    @Override
    public int getCount() {
        return mBanks == null ? 0 : mBanks.size();
    }

    @Override
    public Bank getItem(int position) {
        return mBanks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(mContext);
            int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setTextColor(0xFF333333);
        }
        row.setText(getItem(position).name);
        return row;
    }
}
