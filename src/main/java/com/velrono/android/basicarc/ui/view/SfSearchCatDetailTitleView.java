package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.velrono.android.basicarc.interfaces.RefreshSfSearchItemView;
import com.velrono.android.module.superfan.ui.fragment.SuperfanSearchCategoryDetailFragment;

/**
 * Title row of an area in the superfan category detail list.
 */
public class SfSearchCatDetailTitleView extends TextView implements RefreshSfSearchItemView {

    public SfSearchCatDetailTitleView(Context context) {
        super(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad / 2);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(0xFF333333);
    }

    @Override
    public void updateUIByData(SuperfanSearchCategoryDetailFragment.CatItemData data, boolean isLast) {
        setText(data == null ? "" : data.title);
    }
}
