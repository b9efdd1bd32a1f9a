package com.velrono.android.module.mainsearch.input.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.velrono.android.basicarc.ui.view.customPagerIndicator.BaseFlexibleTabIndicator;

/**
 * The row of search sources (shops) on the search pages: one text tab per source.
 */
public class MainSearchCategoryBar extends BaseFlexibleTabIndicator {

    public MainSearchCategoryBar(Context context) {
        super(context);
    }

    public MainSearchCategoryBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
