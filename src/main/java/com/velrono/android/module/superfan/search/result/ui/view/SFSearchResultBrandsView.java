package com.velrono.android.module.superfan.search.result.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.SuperfanSearchSuggestBrand;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;

import java.util.List;

/**
 * The brands matching a search, in a row above the results: logo and name; a click opens the
 * brand.
 */
public class SFSearchResultBrandsView extends LinearLayout {

    private final LinearLayout mBrandsRow;

    public SFSearchResultBrandsView(Context context) {
        this(context, null);
    }

    public SFSearchResultBrandsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        mBrandsRow = new LinearLayout(context);
        mBrandsRow.setOrientation(HORIZONTAL);
        scrollView.addView(mBrandsRow);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void updateSuggestBrandView(List<SuperfanSearchSuggestBrand> brands) {
        mBrandsRow.removeAllViews();
        if (brands == null) {
            return;
        }
        Context context = getContext();
        int padding = Utils.dip2px(context, 8);
        int logoSize = Utils.dip2px(context, 48);
        for (final SuperfanSearchSuggestBrand brand : brands) {
            if (brand == null) {
                continue;
            }
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setPadding(padding, padding, padding, padding);
            ImageView logo = new ImageView(context);
            logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
            item.addView(logo, new LayoutParams(logoSize, logoSize));
            if (!TextUtils.isEmpty(brand.getLogo())) {
                ImageUtil.with(context).displayImage(logo, brand.getLogo());
            }
            TextView name = new TextView(context);
            name.setText(brand.getName());
            name.setSingleLine(true);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            name.setTextColor(Color.parseColor("#333333"));
            item.addView(name);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.doAction(getContext(), brand.getAction(), null);
                }
            });
            mBrandsRow.addView(item);
        }
    }
}
