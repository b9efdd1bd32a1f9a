package com.velrono.android.module.mainsearch.result.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.util.Utils;

import java.util.List;

/**
 * The hot words of a result list block, four to a line, each cell the same width.
 */
public class MainSearchResultTagGridView extends LinearLayout {

    static final int COLUMNS = 4;

    private OnTagClickListener mOnTagClickListener;

    public MainSearchResultTagGridView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public MainSearchResultTagGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setData(final List<String> tags) {
        removeAllViews();
        if (tags == null) {
            return;
        }
        int gap = Utils.dip2px(getContext(), 6);
        LinearLayout line = null;
        for (int i = 0; i < tags.size(); i++) {
            if (i % COLUMNS == 0) {
                line = new LinearLayout(getContext());
                line.setOrientation(HORIZONTAL);
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.topMargin = gap;
                addView(line, params);
            }
            LayoutParams cellParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            cellParams.leftMargin = i % COLUMNS == 0 ? 0 : gap;
            TextView cell = newCell(tags.get(i));
            final int position = i;
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(tags.get(position), position, tags.size());
                    }
                }
            });
            line.addView(cell, cellParams);
        }
        // The last line keeps its cells the width of a full line's.
        if (line != null) {
            for (int i = line.getChildCount(); i < COLUMNS; i++) {
                TextView spacer = newCell(null);
                spacer.setVisibility(INVISIBLE);
                LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
                params.leftMargin = gap;
                line.addView(spacer, params);
            }
        }
    }

    private TextView newCell(String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setSingleLine();
        cell.setEllipsize(TextUtils.TruncateAt.END);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        cell.setTextColor(Color.parseColor("#333333"));
        int padding = Utils.dip2px(getContext(), 6);
        cell.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#f5f5f5"));
        bg.setCornerRadius(Utils.dip2px(getContext(), 4));
        cell.setBackground(bg);
        return cell;
    }

    /** A word was tapped: the word, its 0-based position and the number of words. */
    public interface OnTagClickListener {
        void onTagClick(String tag, int position, int size);
    }
}
