package com.velrono.android.basicarc.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.SuperfanSearchSuggestBrand;
import com.velrono.android.basicarc.util.Utils;

import java.util.List;

/**
 * Header of the superfan search result list: a row of suggested brands (each opening its brand)
 * above the condition bar.
 */
public class SuperfanSearchResultHeaderView extends SearchConditionBarView {

    private final HorizontalScrollView mSuggestScroll;
    private final LinearLayout mSuggestRow;
    private String mLcLastPage;

    public SuperfanSearchResultHeaderView(Context context) {
        super(context);
        mSuggestScroll = new HorizontalScrollView(context);
        mSuggestScroll.setHorizontalScrollBarEnabled(false);
        mSuggestRow = new LinearLayout(context);
        mSuggestScroll.addView(mSuggestRow);
        mSuggestScroll.setVisibility(GONE);
        addView(mSuggestScroll, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The "lc" channel the brands open with. */
    public void setLcLastPage(String lc) {
        mLcLastPage = lc;
    }

    public void updateSuggestBrandView(List<SuperfanSearchSuggestBrand> brands) {
        mSuggestRow.removeAllViews();
        if (brands == null || brands.isEmpty()) {
            mSuggestScroll.setVisibility(GONE);
            return;
        }
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        for (final SuperfanSearchSuggestBrand brand : brands) {
            if (brand == null) {
                continue;
            }
            TextView item = new TextView(getContext());
            item.setText(brand.getName());
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            item.setTextColor(0xFF333333);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (brand.getAction() != null && getContext() instanceof Activity) {
                        Utils.doAction((Activity) getContext(), brand.getAction(), mLcLastPage);
                    }
                }
            });
            mSuggestRow.addView(item);
        }
        mSuggestScroll.setVisibility(VISIBLE);
    }
}
