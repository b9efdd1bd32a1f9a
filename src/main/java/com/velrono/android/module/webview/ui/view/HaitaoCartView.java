package com.velrono.android.module.webview.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.velrono.android.basicarc.util.Utils;

/**
 * The cart button of the overseas shop side bar: a round button labelled with the cart.
 */
public class HaitaoCartView extends TextView {

    public HaitaoCartView(Context context) {
        super(context);
        int size = Utils.dip2px(context, 40);
        setWidth(size);
        setHeight(size);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setTextColor(Color.WHITE);
        setText("购物车");
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(0x99000000);
        setBackground(background);
    }

    /** Shows the cart's item count under the label; an empty count shows the label alone. */
    public void setCount(String count) {
        setText(TextUtils.isEmpty(count) ? "购物车" : "购物车\n" + count);
    }
}
