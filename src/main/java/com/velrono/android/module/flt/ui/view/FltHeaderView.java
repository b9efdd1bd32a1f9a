package com.velrono.android.module.flt.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.velrono.android.basicarc.util.Utils;

/**
 * The head of the shop list: what the switches do.
 */
public class FltHeaderView extends TextView {

    public FltHeaderView(Context context) {
        super(context);
        int padding = Utils.dip2px(context, 12);
        setPadding(padding, padding, padding, padding);
        setTextColor(Color.DKGRAY);
        setText("开启后，在对应商城下单自动获得返利；关闭后不再提醒。");
    }
}
