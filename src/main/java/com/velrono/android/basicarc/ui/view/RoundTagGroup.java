package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Flow layout of rounded word tags, filled row by row; with a maximum row count, tags that would
 * start a further row are not shown. A tap reports the tag's text and index.
 */
public class RoundTagGroup extends ViewGroup {

    public interface OnTagClickListener {
        void onTagClick(String tag, int position);
    }

    /** One tag's text. */
    public static class SimpleTag {
        public CharSequence text;

        /** An empty tag; the caller sets text before the tags are shown. */
        public SimpleTag() {
        }

        public SimpleTag(CharSequence text) {
            this.text = text;
        }
    }

    private final int mHorizontalSpacing;
    private final int mVerticalSpacing;
    private int mMaxRow = Integer.MAX_VALUE;
    private OnTagClickListener mListener;

    public RoundTagGroup(Context context) {
        this(context, null);
    }

    public RoundTagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mHorizontalSpacing = (int) (8 * density);
        mVerticalSpacing = (int) (8 * density);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mListener = listener;
    }

    /** Rows to show at most; 0 or less shows all. */
    public void setMaxRow(int maxRow) {
        mMaxRow = maxRow > 0 ? maxRow : Integer.MAX_VALUE;
        requestLayout();
    }

    public void setTags(List<String> tags) {
        List<SimpleTag> list = new ArrayList<>();
        if (tags != null) {
            for (String tag : tags) {
                list.add(new SimpleTag(tag));
            }
        }
        setTagList(list);
    }

    public void setTagList(List<SimpleTag> tags) {
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (int i = 0; i < tags.size(); i++) {
            SimpleTag tag = tags.get(i);
            if (tag != null) {
                addView(createTagView(tag.text == null ? "" : tag.text, i));
            }
        }
    }

    private TextView createTagView(final CharSequence text, final int index) {
        float density = getResources().getDisplayMetrics().density;
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        view.setTextColor(0xFF333333);
        view.setGravity(Gravity.CENTER);
        view.setPadding((int) (12 * density), (int) (5 * density), (int) (12 * density), (int) (5 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFF5F5F5);
        bg.setCornerRadius(100 * density);
        view.setBackgroundDrawable(bg);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onTagClick(text.toString(), index);
                }
            }
        });
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int rows = 0;
        int rowWidth = 0;
        int rowHeight = 0;
        int height = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(maxWidth == Integer.MAX_VALUE ? 0 : maxWidth,
                    maxWidth == Integer.MAX_VALUE ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (rows == 0 || rowWidth + mHorizontalSpacing + w > maxWidth) {
                if (rows > 0) {
                    height += rowHeight + mVerticalSpacing;
                }
                rows++;
                rowWidth = w;
                rowHeight = h;
            } else {
                rowWidth += mHorizontalSpacing + w;
                rowHeight = Math.max(rowHeight, h);
            }
            if (rows > mMaxRow) {
                height -= mVerticalSpacing;
                rowHeight = 0;
                break;
            }
            usedWidth = Math.max(usedWidth, rowWidth);
        }
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(usedWidth + getPaddingLeft() + getPaddingRight(), widthSize > 0 ? widthSize : Integer.MAX_VALUE);
        setMeasuredDimension(width, resolveSize(Math.max(height, 0), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int rows = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                rows++;
                x = getPaddingLeft();
                y += rowHeight + mVerticalSpacing;
                rowHeight = 0;
            }
            if (rows > mMaxRow) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mHorizontalSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
