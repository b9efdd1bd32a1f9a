package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Copy of the search result condition bar that floats under the title once the list has scrolled
 * the header's own bar away.
 */
public class SearchResultNavView extends SearchConditionBarView {

    public SearchResultNavView(Context context) {
        super(context);
    }

    public SearchResultNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
