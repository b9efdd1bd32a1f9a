package com.velrono.android.basicarc.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.interfaces.RefreshSfSearchItemView;
import com.velrono.android.basicarc.model.bean.SFSearchItem;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.module.superfan.ui.fragment.SuperfanSearchCategoryDetailFragment;

/**
 * A row of category cells (picture and name) in the superfan category detail list; a tap opens
 * the cell's category. Cells beyond the row's items stay empty so columns line up.
 */
public class SfSearchCatDetailItemView extends LinearLayout implements RefreshSfSearchItemView {

    public SfSearchCatDetailItemView(Context context) {
        this(context, null);
    }

    public SfSearchCatDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void updateUIByData(SuperfanSearchCategoryDetailFragment.CatItemData data, boolean isLast) {
        removeAllViews();
        if (data == null || data.dataList == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density);
        setPadding(pad, 0, pad, isLast ? pad * 2 : 0);
        int columns = Math.max(3, data.dataList.size());
        for (int i = 0; i < columns; i++) {
            final SFSearchItem item = i < data.dataList.size() ? data.dataList.get(i) : null;
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setPadding(pad / 2, pad, pad / 2, pad);
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            if (item == null) {
                continue;
            }
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            int size = (int) (60 * density);
            cell.addView(image, new LayoutParams(size, size));
            if (item.getImage() != null && item.getImage().getUrl() != null) {
                ImageUtil.with(getContext()).displayImage(image, item.getImage().getUrl());
            }
            TextView name = new TextView(getContext());
            name.setText(item.getName());
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            name.setTextColor(0xFF666666);
            name.setGravity(Gravity.CENTER);
            name.setSingleLine(true);
            cell.addView(name);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getAction() != null && getContext() instanceof Activity) {
                        Utils.doAction((Activity) getContext(), item.getAction(), "");
                    }
                }
            });
        }
    }
}
