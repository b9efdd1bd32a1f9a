package com.velrono.android.module.superfan.search.result.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.util.Utils;

/**
 * The header above the products recommended when a search finds nothing.
 */
public class SFSearchResultRecTitleView extends LinearLayout {

    private static final String TITLE = "为你推荐";

    public SFSearchResultRecTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = Utils.dip2px(context, 12);
        setPadding(0, padding, 0, padding);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        title.setText(TITLE);
        title.setTextColor(Color.parseColor("#666666"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(title);
    }
}
