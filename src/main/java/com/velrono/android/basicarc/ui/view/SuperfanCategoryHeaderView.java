package com.velrono.android.basicarc.ui.view;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.SuperfanSearchCategoryBean;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;

import java.util.List;

/**
 * Head of a superfan category page: its sub categories in a sideways row (picture and name);
 * a tap opens the sub category with the page's "lc" channel.
 */
public class SuperfanCategoryHeaderView extends HorizontalScrollView {

    private final BaseSherlockActivity mActivity;
    private final String mLc;
    private final LinearLayout mRow;

    public SuperfanCategoryHeaderView(BaseSherlockActivity activity, String lc) {
        super(activity);
        mActivity = activity;
        mLc = lc;
        setHorizontalScrollBarEnabled(false);
        mRow = new LinearLayout(activity);
        addView(mRow);
    }

    public void updateView(List<SuperfanSearchCategoryBean.SuperfanAllCateItemBean> subCats) {
        mRow.removeAllViews();
        if (subCats == null || subCats.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density);
        int size = (int) (48 * density);
        for (final SuperfanSearchCategoryBean.SuperfanAllCateItemBean cat : subCats) {
            if (cat == null) {
                continue;
            }
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setPadding(pad, pad, pad, pad);
            ImageView image = new ImageView(getContext());
            cell.addView(image, new LinearLayout.LayoutParams(size, size));
            if (cat.getImage() != null && cat.getImage().getUrl() != null) {
                ImageUtil.with(getContext()).displayImage(image, cat.getImage().getUrl());
            }
            TextView name = new TextView(getContext());
            name.setText(cat.getName());
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            name.setTextColor(0xFF666666);
            cell.addView(name);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cat.getAction() != null) {
                        Utils.doAction(mActivity, cat.getAction(), mLc);
                    }
                }
            });
            mRow.addView(cell);
        }
    }
}
