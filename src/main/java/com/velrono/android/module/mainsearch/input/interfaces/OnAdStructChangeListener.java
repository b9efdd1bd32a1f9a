package com.velrono.android.module.mainsearch.input.interfaces;

import com.velrono.android.module.mainsearch.result.bean.MainSearchResultBean;

/**
 * Told when a search brings a foldable ad area (or none: null).
 */
public interface OnAdStructChangeListener {

    void onToggleAdStructChange(MainSearchResultBean.ToggleAd struct);
}
