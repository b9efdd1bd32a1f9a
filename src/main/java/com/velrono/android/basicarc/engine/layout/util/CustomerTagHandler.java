package com.velrono.android.basicarc.engine.layout.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.velrono.android.basicarc.engine.layout.drawable.URLDrawable;

import org.xml.sax.Attributes;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The template tags of a rich text: {@code <img src width height>} becomes an image of that size
 * (template units, scaled by the refer width), loaded by the image parser when there is one;
 * {@code <font size color>} sets the size (template units) and color of its text. The image
 * place holders made are kept, to be loaded later.
 */
public class CustomerTagHandler implements HtmlParser.TagHandler {

    private static final String OBJECT_CHAR = "\uFFFC";

    private final Context mContext;
    private final float mReferWidth;
    private final URLImageParser mImageParser;
    private final List<URLDrawable> mDrawables = new ArrayList<>();
    private final Deque<FontMark> mFonts = new ArrayDeque<>();

    private static class FontMark {
        int start;
        int size;
        Integer color;
    }

    public CustomerTagHandler(Context context, float referWidth, URLImageParser imageParser) {
        mContext = context;
        mReferWidth = referWidth;
        mImageParser = imageParser;
    }

    /** The image place holders of the text, in order. */
    public List<URLDrawable> getDrawables() {
        return mDrawables;
    }

    @Override
    public boolean handleTag(boolean opening, String tag, Editable output, Attributes attributes) {
        if ("img".equalsIgnoreCase(tag)) {
            if (opening) {
                addImage(output, attributes);
            }
            return true;
        }
        if ("font".equalsIgnoreCase(tag)) {
            if (opening) {
                FontMark mark = new FontMark();
                mark.start = output.length();
                mark.size = Utils.getSafeIntegerFromString(attributes == null ? null : attributes.getValue("size"));
                String color = attributes == null ? null : attributes.getValue("color");
                if (color != null) {
                    int c = UiUtils.parseColor(color, "ff", Color.TRANSPARENT);
                    mark.color = c == Color.TRANSPARENT ? null : c;
                }
                mFonts.push(mark);
            } else if (!mFonts.isEmpty()) {
                FontMark mark = mFonts.pop();
                int end = output.length();
                if (end > mark.start) {
                    if (mark.size > 0) {
                        output.setSpan(new AbsoluteSizeSpan(UiUtils.transferValueToPix(mContext, mark.size, mReferWidth)),
                                mark.start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (mark.color != null) {
                        output.setSpan(new ForegroundColorSpan(mark.color), mark.start, end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            return true;
        }
        return false;
    }

    private void addImage(Editable output, Attributes attributes) {
        String src = attributes == null ? null : attributes.getValue("src");
        if (src == null || src.length() == 0) {
            return;
        }
        int width = UiUtils.transferValueToPix(mContext,
                Utils.getSafeIntegerFromString(attributes.getValue("width")), mReferWidth);
        int height = UiUtils.transferValueToPix(mContext,
                Utils.getSafeIntegerFromString(attributes.getValue("height")), mReferWidth);
        URLDrawable drawable = new URLDrawable(src, width, height);
        mDrawables.add(drawable);
        int start = output.length();
        output.append(OBJECT_CHAR);
        output.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, output.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (mImageParser != null) {
            mImageParser.getDrawable(drawable);
        }
    }
}
