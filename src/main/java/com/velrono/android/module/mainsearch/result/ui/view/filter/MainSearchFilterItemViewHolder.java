package com.velrono.android.module.mainsearch.result.ui.view.filter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * A value cell of a filter group: its text.
 */
public class MainSearchFilterItemViewHolder extends RecyclerView.ViewHolder {

    public final TextView mTvRecyclerItem;

    public MainSearchFilterItemViewHolder(View itemView) {
        super(itemView);
        mTvRecyclerItem = (TextView) itemView;
    }
}
