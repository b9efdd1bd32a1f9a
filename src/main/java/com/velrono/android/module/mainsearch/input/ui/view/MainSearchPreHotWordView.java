package com.velrono.android.module.mainsearch.input.ui.view;

import android.content.Context;
import android.view.View;

import com.velrono.android.basicarc.model.bean.HotWordsElement;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.module.mainsearch.input.model.HotWordsBean;

/**
 * A row of hot search words; a word may carry its own action.
 */
public class MainSearchPreHotWordView extends SearchTagsLayout {

    private OnSearchTagClickListener mListener;

    public MainSearchPreHotWordView(Context context) {
        super(context);
    }

    public void update(HotWordsBean bean) {
        clearTags();
        setTitle(bean == null ? null : bean.getTitle());
        if (bean == null || bean.getList() == null) {
            return;
        }
        for (final HotWordsElement element : bean.getList()) {
            if (element == null) {
                continue;
            }
            addTag(element.getContent(), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onSearchTagClick(element.getContent(), element.getAction());
                    }
                }
            });
        }
    }

    public void setOnSearchTagClickLinsener(OnSearchTagClickListener listener) {
        mListener = listener;
    }

    public interface OnSearchTagClickListener {
        void onSearchTagClick(String key, SuperfanActionBean action);
    }
}
