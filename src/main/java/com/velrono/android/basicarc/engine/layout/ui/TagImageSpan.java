package com.velrono.android.basicarc.engine.layout.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a row of tag images (each with its own bounds) in place of the text it covers, centred
 * on the text line, with a small gap after each.
 */
public class TagImageSpan extends ReplacementSpan {

    private static final int GAP_PX = 6;

    private final List<Drawable> mDrawables = new ArrayList<>();

    public TagImageSpan(Drawable drawable) {
        addDrawable(drawable);
    }

    public void addDrawable(Drawable drawable) {
        if (drawable != null) {
            mDrawables.add(drawable);
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        int width = 0;
        int height = 0;
        for (Drawable d : mDrawables) {
            width += d.getBounds().width() + GAP_PX;
            height = Math.max(height, d.getBounds().height());
        }
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int textHeight = pfm.descent - pfm.ascent;
            int extra = Math.max(0, height - textHeight);
            fm.ascent = pfm.ascent - extra / 2;
            fm.descent = pfm.descent + (extra - extra / 2);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        float centerY = y + (fm.descent + fm.ascent) / 2f;
        float left = x;
        for (Drawable d : mDrawables) {
            int h = d.getBounds().height();
            canvas.save();
            canvas.translate(left, centerY - h / 2f);
            d.draw(canvas);
            canvas.restore();
            left += d.getBounds().width() + GAP_PX;
        }
    }
}
