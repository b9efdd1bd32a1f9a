package com.velrono.android.module.mainsearch.result.ui;

import com.velrono.android.module.mainsearch.result.model.filter.FilterSetting;

/**
 * Told when the filter button of a result list is tapped, with the list's filter settings.
 */
public interface OnFilterClickListener {

    void onFilterClick(FilterSetting filterSetting);
}
