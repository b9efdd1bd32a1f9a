package com.velrono.android.basicarc.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.SearchResultBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history rows. With the clear row on and at least one entry, a last row offers to clear
 * the history; its item is null.
 */
public class SuggestionItemSimpleAdapter extends BaseAdapter {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_CLEAR = 1;
    private static final String CLEAR_HISTORY_TEXT = "清除搜索历史";

    private final Context mContext;
    private final List<SearchResultBean> mItems = new ArrayList<>();
    private final boolean mShowClearRow;

    public SuggestionItemSimpleAdapter(Context context, List<SearchResultBean> items, boolean showClearRow) {
        mContext = context;
        mShowClearRow = showClearRow;
        if (items != null) {
            mItems.addAll(items);
        }
    }

    public void append(List<SearchResultBean> items) {
        if (items != null) {
            mItems.addAll(items);
        }
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.isEmpty() ? 0 : mItems.size() + (mShowClearRow ? 1 : 0);
    }

    @Override
    public SearchResultBean getItem(int position) {
        return position < mItems.size() ? mItems.get(position) : null;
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
        return position < mItems.size() ? TYPE_ITEM : TYPE_CLEAR;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        boolean clearRow = getItemViewType(position) == TYPE_CLEAR;
        if (row == null) {
            row = new TextView(mContext);
            int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, clearRow ? 13 : 15);
            row.setTextColor(clearRow ? 0xFF999999 : 0xFF333333);
            row.setGravity(clearRow ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.START);
        }
        if (clearRow) {
            row.setText(CLEAR_HISTORY_TEXT);
        } else {
            row.setText(getItem(position).getContent());
        }
        return row;
    }
}
