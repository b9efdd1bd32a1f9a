package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.velrono.android.basicarc.manager.FontManager;

/**
 * Text view drawn in the app's second font (FZLTH JW), used for short labels.
 * The typeface keeps the style (bold) the layout asks for.
 */
public class TangFont2TextView extends AppCompatTextView {

    public TangFont2TextView(Context context) {
        super(context);
        applyFont();
    }

    public TangFont2TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public TangFont2TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    private void applyFont() {
        if (isInEditMode()) {
            return;
        }
        Typeface font = FontManager.VelronoFont.getFont(FontManager.FontType.FZLTH_JW);
        if (font != null) {
            Typeface current = getTypeface();
            setTypeface(font, current != null ? current.getStyle() : Typeface.NORMAL);
        }
    }
}
