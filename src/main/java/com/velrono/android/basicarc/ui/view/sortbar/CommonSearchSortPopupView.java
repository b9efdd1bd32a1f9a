package com.velrono.android.basicarc.ui.view.sortbar;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down of a sort tab: its entries in a list over a dimmed background; the selected row is in
 * the select colour. A tap on the background closes it.
 */
public class CommonSearchSortPopupView extends FrameLayout {

    private static final int DEFAULT_NORMAL_COLOR = 0xFF333333;
    private static final int DEFAULT_SELECT_COLOR = 0xFFF80046;

    private final int mNormalColor;
    private final int mSelectColor;
    private final ListView mListView;
    private final List<String> mTitles = new ArrayList<>();
    private int mSelected = -1;
    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mTitles.size();
        }

        @Override
        public String getItem(int position) {
            return mTitles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = (TextView) convertView;
            if (row == null) {
                row = new TextView(getContext());
                int pad = (int) (12 * getResources().getDisplayMetrics().density);
                row.setPadding(pad, pad, pad, pad);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                row.setBackgroundColor(0xFFFFFFFF);
            }
            row.setText(getItem(position));
            row.setTextColor(position == mSelected ? mSelectColor : mNormalColor);
            return row;
        }
    };

    public CommonSearchSortPopupView(Context context) {
        this(context, DEFAULT_NORMAL_COLOR, DEFAULT_SELECT_COLOR);
    }

    public CommonSearchSortPopupView(Context context, int normalColor, int selectColor) {
        super(context);
        mNormalColor = normalColor != 0 ? normalColor : DEFAULT_NORMAL_COLOR;
        mSelectColor = selectColor != 0 ? selectColor : DEFAULT_SELECT_COLOR;
        setBackgroundColor(0x80000000);
        mListView = new ListView(context);
        mListView.setAdapter(mAdapter);
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

    /** Shows the titles with the given row selected (-1 for none). */
    public void notifyDataSetChanged(List<String> titles, int selectedPosition) {
        mTitles.clear();
        if (titles != null) {
            mTitles.addAll(titles);
        }
        mSelected = selectedPosition;
        mAdapter.notifyDataSetChanged();
    }
}
