package com.velrono.android.basicarc.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.GoshopInfoBean;
import com.velrono.android.basicarc.model.bean.GoshopRule;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Rebate lines of a sofa product with several rebate steps: the lines of every sofa shop rule, in
 * order. Folded it shows only the first lines; setShowWhole(true) shows them all.
 */
public class DmdfAdpter extends BaseAdapter {

    private static final int FOLDED_COUNT = 2;

    private final Context mContext;
    private final List<String> mLines = new ArrayList<>();
    private boolean mShowWhole;

    public DmdfAdpter(Context context, GoshopInfoBean info) {
        mContext = context;
        if (info != null && info.superShopRulesList != null) {
            // The rules are keyed by their order; they are read in key order.
            for (GoshopRule rule : new TreeMap<>(info.superShopRulesList).values()) {
                if (rule == null || rule.rules == null) {
                    continue;
                }
                for (Object line : rule.rules) {
                    mLines.add(String.valueOf(line));
                }
            }
        }
    }

    public void setShowWhole(boolean showWhole) {
        mShowWhole = showWhole;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mShowWhole ? mLines.size() : Math.min(FOLDED_COUNT, mLines.size());
    }

    @Override
    public String getItem(int position) {
        return mLines.get(position);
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
            int pad = (int) (4 * mContext.getResources().getDisplayMetrics().density);
            row.setPadding(0, pad, 0, pad);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            row.setTextColor(0xFF666666);
        }
        row.setText(getItem(position));
        return row;
    }
}
