package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.TbFootPrintProduct;

/**
 * Date title row of the footprint list.
 */
public class TbFootprintDateView extends TextView {

    public TbFootprintDateView(Context context) {
        super(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setTextColor(0xFF999999);
        setBackgroundColor(0xFFF5F5F5);
    }

    public void updateDate(TbFootPrintProduct.TbFootPrintDate date) {
        setText(date == null ? "" : date.getDate());
    }
}
