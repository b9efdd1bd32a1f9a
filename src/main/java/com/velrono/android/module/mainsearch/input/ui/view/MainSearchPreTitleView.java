package com.velrono.android.module.mainsearch.input.ui.view;

import android.content.Context;
import android.view.View;

import com.velrono.android.basicarc.model.bean.HotWordsElement;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.module.mainsearch.input.model.TitleBean;

/**
 * A titled row of words; a word may carry its own action.
 */
public class MainSearchPreTitleView extends SearchTagsLayout {

    private OnSearchTagClickListener mListener;

    public MainSearchPreTitleView(Context context) {
        super(context);
    }

    public void update(TitleBean bean) {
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
