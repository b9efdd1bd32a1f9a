package com.velrono.android.module.superfan.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.velrono.android.basicarc.engine.layout.ui.view.DLTextView;
import com.velrono.android.basicarc.util.Utils;

/**
 * The brand label of the brand sale dynamic layouts (custom view "SFBrandLabel"): a one-line
 * centred text label, styled and filled like any layout text.
 */
public class SFBrandLabelByDL extends DLTextView {

    public SFBrandLabelByDL(Context context) {
        super(context);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setGravity(Gravity.CENTER);
        int padding = Utils.dip2px(context, 4);
        setPadding(padding, 0, padding, 0);
    }
}
