package com.velrono.android.basicarc.ui.view.bottombar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.velrono.android.basicarc.model.bean.GoshopInfoBarItem;

/**
 * Bar title drawn as white text on a rounded red pill (background type 101); the text and its
 * size in dp come from the bar item.
 */
public class CustomBgTitleView extends AppCompatTextView {

    private static final int BG_COLOR = 0xFFFF3D3D;

    public CustomBgTitleView(Context context) {
        super(context);
        init();
    }

    public CustomBgTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomBgTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(BG_COLOR);
        bg.setCornerRadius(100 * density);
        setBackgroundDrawable(bg);
        setTextColor(0xFFFFFFFF);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        int padH = (int) (10 * density);
        int padV = (int) (3 * density);
        setPadding(padH, padV, padH, padV);
    }

    public void inflate(GoshopInfoBarItem item) {
        if (item == null) {
            return;
        }
        setText(item.getText());
        if (item.getTextSize() > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, item.getTextSize());
        }
    }
}
