package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.TbFootPrintProduct;
import com.velrono.android.basicarc.ui.adapter.TbFootprintAdapter;

/**
 * Product row of the footprint list: name and price of a visited product. While the list flings
 * fast the row keeps its old texts when it is re-bound to the same item.
 */
public class TbFootPrintView extends LinearLayout {

    private final TextView mTitle;
    private final TextView mPrice;
    private boolean mFastScroll;
    private TbFootprintAdapter.TbFootPrintRule mBound;

    public TbFootPrintView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        mTitle = new TextView(context);
        mTitle.setMaxLines(2);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTitle.setTextColor(0xFF333333);
        addView(mTitle);
        mPrice = new TextView(context);
        mPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mPrice.setTextColor(0xFFFF3D3D);
        addView(mPrice);
    }

    public void setFastScroll(boolean fastScroll) {
        mFastScroll = fastScroll;
    }

    public void updateFootPrint(TbFootprintAdapter.TbFootPrintRule item) {
        if (mFastScroll && item == mBound) {
            return;
        }
        mBound = item;
        String title = null;
        String price = null;
        if (item instanceof SuperfanProductBean) {
            SuperfanProductBean product = (SuperfanProductBean) item;
            title = product.getProductName();
            price = product.getProductPrice();
        } else if (item instanceof TbFootPrintProduct) {
            TbFootPrintProduct product = (TbFootPrintProduct) item;
            title = product.getTitle();
            price = product.getPrice();
        }
        mTitle.setText(title);
        mPrice.setText(TextUtils.isEmpty(price) ? "" : "¥" + price);
    }
}
