package com.velrono.android.module.mainsearch.input.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.velrono.android.module.mainsearch.input.model.HistoryBean;

/**
 * The row of the user's past searches, with a button to clear them.
 */
public class MainSearchPreHistoryView extends SearchTagsLayout {

    private final TextView mClearBtn;
    private OnSearchTagClickListener mListener;

    public MainSearchPreHistoryView(Context context) {
        super(context);
        mClearBtn = new TextView(context);
        mClearBtn.setText("清除");
        mClearBtn.setTextColor(Color.parseColor("#999999"));
        mClearBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClearHistory();
                }
            }
        });
        addToTitleRow(mClearBtn);
    }

    public void setClearBtnVisibility(boolean visible) {
        mClearBtn.setVisibility(visible ? VISIBLE : GONE);
    }

    public void updateContents(HistoryBean history) {
        clearTags();
        setTitle(history == null || history.getTitle() == null ? "历史搜索" : history.getTitle());
        if (history == null || history.getTags() == null) {
            return;
        }
        for (final String tag : history.getTags()) {
            addTag(tag, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onSearchTagClick(tag);
                    }
                }
            });
        }
    }

    public void setOnSearchTagClickLinsener(OnSearchTagClickListener listener) {
        mListener = listener;
    }

    public interface OnSearchTagClickListener {
        void onSearchTagClick(String key);

        void onClearHistory();
    }
}
