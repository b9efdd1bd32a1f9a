package com.velrono.android.module.mainsearch.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrono.android.basicarc.util.Utils;

import java.util.List;

/**
 * The words of the searched keyword in the result page's search box, each a chip marked with a
 * cross (a tap removes it). Shows the caller's list as it is at each refresh.
 */
public class MainSearchResultKeywordListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<String> mKeywords;

    public MainSearchResultKeywordListAdapter(Context context, List<String> keywords) {
        mContext = context;
        mKeywords = keywords;
    }

    @Override
    public int getCount() {
        return mKeywords == null ? 0 : mKeywords.size();
    }

    @Override
    public String getItem(int position) {
        return mKeywords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView chip = convertView instanceof TextView ? (TextView) convertView : newChip();
        chip.setText(getItem(position) + " ×");
        return chip;
    }

    private TextView newChip() {
        TextView chip = new TextView(mContext);
        chip.setSingleLine();
        chip.setGravity(Gravity.CENTER);
        chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        chip.setTextColor(Color.parseColor("#333333"));
        int h = Utils.dip2px(mContext, 8);
        int v = Utils.dip2px(mContext, 3);
        chip.setPadding(h, v, h, v);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#eeeeee"));
        bg.setCornerRadius(Utils.dip2px(mContext, 4));
        chip.setBackground(bg);
        return chip;
    }
}
