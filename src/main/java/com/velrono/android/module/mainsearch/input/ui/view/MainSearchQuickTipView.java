package com.velrono.android.module.mainsearch.input.ui.view;

import android.content.Context;
import android.view.View;

import com.velrono.android.lib.R;

/**
 * The row offering to search the text found on the clipboard.
 */
public class MainSearchQuickTipView extends SearchTagsLayout {

    private OnSearchTagClickListener mListener;

    public MainSearchQuickTipView(Context context) {
        super(context);
        setTitle(context.getString(R.string.view_home_search_pre_head_quick_tip_title));
    }

    public void updateContent(final String tip) {
        clearTags();
        if (tip == null) {
            return;
        }
        addTag(tip, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSearchTagClick(tip);
                }
            }
        });
    }

    public void setOnSearchTagClickLinsener(OnSearchTagClickListener listener) {
        mListener = listener;
    }

    public interface OnSearchTagClickListener {
        void onSearchTagClick(String key);
    }
}
