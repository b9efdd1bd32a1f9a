package com.velrono.android.module.superfan.search.result.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.module.superfan.search.result.model.bean.SFSearchResultWorkShop;

/**
 * A workshop card above the search results: logo, name and description; a click opens it.
 */
public class SFSearchResultWorkShopView extends LinearLayout {

    private final ImageView mLogo;
    private final TextView mName;
    private final TextView mDesc;
    private SFSearchResultWorkShop mWorkShop;

    public SFSearchResultWorkShopView(Context context) {
        this(context, null);
    }

    public SFSearchResultWorkShopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = Utils.dip2px(context, 10);
        setPadding(padding, padding, padding, padding);
        int size = Utils.dip2px(context, 44);
        mLogo = new ImageView(context);
        mLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mLogo, new LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        lp.leftMargin = padding;
        addView(texts, lp);
        mName = new TextView(context);
        mName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mName.setTextColor(Color.parseColor("#333333"));
        texts.addView(mName);
        mDesc = new TextView(context);
        mDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mDesc.setTextColor(Color.parseColor("#999999"));
        texts.addView(mDesc);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWorkShop != null) {
                    Utils.doAction(getContext(), mWorkShop.getAction(), null);
                }
            }
        });
    }

    public void updateWorkShop(SFSearchResultWorkShop workShop) {
        mWorkShop = workShop;
        mName.setText(workShop == null ? null : workShop.getName());
        mDesc.setText(workShop == null ? null : workShop.getDesc());
        if (workShop != null && workShop.getLogo() != null && workShop.getLogo().getUrl() != null) {
            ImageUtil.with(getContext()).displayImage(mLogo, workShop.getLogo().getUrl());
        } else {
            mLogo.setImageDrawable(null);
        }
    }
}
