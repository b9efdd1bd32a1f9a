package com.velrono.android.module.superfan.search.result.ui.view.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * The holder of the brand sale list adapters; the adapters build it for their own rows.
 */
public class ExtendedViewHolder extends BaseViewHolder {

    public ExtendedViewHolder(View view) {
        super(view);
    }
}
