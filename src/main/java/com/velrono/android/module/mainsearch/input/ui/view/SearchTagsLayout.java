package com.velrono.android.module.mainsearch.input.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.util.Utils;

/**
 * A row block of the search input page: a title line, then word tags that wrap onto new lines.
 * Used by the history, hot word, title and clipboard tip rows.
 */
class SearchTagsLayout extends LinearLayout {

    private final TextView mTitleView;
    private final LinearLayout mTitleRow;
    private final FlowLayout mTags;

    SearchTagsLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = Utils.dip2px(context, 12);
        setPadding(padding, padding / 2, padding, padding / 2);
        mTitleRow = new LinearLayout(context);
        mTitleRow.setOrientation(HORIZONTAL);
        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTitleView.setTextColor(Color.parseColor("#333333"));
        mTitleRow.addView(mTitleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(mTitleRow);
        mTags = new FlowLayout(context);
        addView(mTags, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    void setTitle(CharSequence title) {
        mTitleView.setText(title);
        mTitleRow.setVisibility(TextUtils.isEmpty(title) && mTitleRow.getChildCount() == 1 ? GONE : VISIBLE);
    }

    /** Adds a view at the end of the title line (e.g. a clear button). */
    void addToTitleRow(View view) {
        mTitleRow.addView(view);
        mTitleRow.setVisibility(VISIBLE);
    }

    void clearTags() {
        mTags.removeAllViews();
    }

    /** Adds a tag; the listener gets the tap. */
    TextView addTag(CharSequence text, OnClickListener listener) {
        Context context = getContext();
        TextView tag = new TextView(context);
        tag.setText(text);
        tag.setSingleLine();
        tag.setEllipsize(TextUtils.TruncateAt.END);
        tag.setMaxWidth(Utils.dip2px(context, 200));
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tag.setTextColor(Color.parseColor("#666666"));
        int h = Utils.dip2px(context, 10);
        int v = Utils.dip2px(context, 5);
        tag.setPadding(h, v, h, v);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#f5f5f5"));
        bg.setCornerRadius(Utils.dip2px(context, 14));
        tag.setBackground(bg);
        tag.setOnClickListener(listener);
        mTags.addView(tag);
        return tag;
    }

    /** Lays its children out left to right, starting a new line when one does not fit. */
    private static class FlowLayout extends ViewGroup {
        private final int mGap;

        FlowLayout(Context context) {
            super(context);
            mGap = Utils.dip2px(context, 8);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            int x = 0;
            int y = 0;
            int lineHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                    x = 0;
                    y += lineHeight + mGap;
                    lineHeight = 0;
                }
                x += child.getMeasuredWidth() + mGap;
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            }
            int height = getChildCount() == 0 ? 0 : y + lineHeight + mGap;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height + getPaddingTop() + getPaddingBottom());
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
            int x = 0;
            int y = mGap;
            int lineHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                    x = 0;
                    y += lineHeight + mGap;
                    lineHeight = 0;
                }
                child.layout(getPaddingLeft() + x, getPaddingTop() + y,
                        getPaddingLeft() + x + child.getMeasuredWidth(), getPaddingTop() + y + child.getMeasuredHeight());
                x += child.getMeasuredWidth() + mGap;
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            }
        }
    }
}
