package com.velrono.android.basicarc.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.lib.R;

import java.util.List;

/**
 * Settings group rows: an icon, the text and a check image on the right (id check, hidden until a
 * subclass shows it). After getView, holder refers to the row just built.
 */
public class GroupViewAdapter extends BaseAdapter {

    protected Context mCtx;
    protected List<String> mValues;
    protected ViewHolder holder;

    public static class ViewHolder {
        public ImageView image;
        public TextView text;
        public ImageView checkView;
    }

    public GroupViewAdapter(Activity context, List<String> values) {
        mCtx = context;
        mValues = values;
    }

    @Override
    public int getCount() {
        return mValues == null ? 0 : mValues.size();
    }

    @Override
    public String getItem(int position) {
        return mValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            float density = mCtx.getResources().getDisplayMetrics().density;
            int pad = (int) (12 * density);
            LinearLayout row = new LinearLayout(mCtx);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            holder = new ViewHolder();
            holder.image = new ImageView(mCtx);
            row.addView(holder.image, new LinearLayout.LayoutParams((int) (24 * density), (int) (24 * density)));
            holder.text = new TextView(mCtx);
            holder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            holder.text.setTextColor(0xFF333333);
            holder.text.setPadding(pad, 0, pad, 0);
            row.addView(holder.text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            holder.checkView = new ImageView(mCtx);
            holder.checkView.setId(R.id.check);
            holder.checkView.setVisibility(View.GONE);
            row.addView(holder.checkView);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(getItem(position));
        holder.checkView.setVisibility(View.GONE);
        return convertView;
    }
}
