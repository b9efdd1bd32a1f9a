/*
 * Shows a titled group of search tags with a clear button, inflated from view_sfsearch_tag into
 * this LinearLayout. A tag click reaches the registered OnSearchTagClickListener with the trimmed
 * tag text and its index, and the clear button calls onClearHistory; neither does anything while
 * no listener is set. updateContent drops null and blank tags before handing the list to the tag
 * group.
 */
package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.lib.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class SearchInputItemView extends LinearLayout {
    private LayoutInflater mInflater;
    private RoundTagGroup mHotWordsGroup;
    private ImageView mIvClear;
    private TextView mTvTitle;
    private OnSearchTagClickListener mOnSearchTagClickListener;

    public SearchInputItemView(Context context) {
        super(context);
        // LayoutInflater.from throws AssertionError when no inflater is found. It is caught here,
        // and then initContentView inflates nothing and leaves the child fields null, so the
        // setters below must not be called in that case.
        try {
            mInflater = LayoutInflater.from(context);
        } catch (AssertionError e) {
            e.printStackTrace();
        }
        initContentView();
    }

    public SearchInputItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            mInflater = LayoutInflater.from(context);
        } catch (AssertionError e) {
            e.printStackTrace();
        }
        initContentView();
    }

    public SearchInputItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            mInflater = LayoutInflater.from(context);
        } catch (AssertionError e) {
            e.printStackTrace();
        }
        initContentView();
    }

    private void initContentView() {
        if (mInflater == null) return;
        View view = mInflater.inflate(R.layout.view_sfsearch_tag, this);
        mHotWordsGroup = (RoundTagGroup) view.findViewById(R.id.view_sfsearch_tag_group);
        mHotWordsGroup.setOnTagClickListener(new RoundTagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String tag, int index) {
                if (mOnSearchTagClickListener != null) {
                    mOnSearchTagClickListener.onSearchTagClick(tag.trim(), index);
                }
            }
        });
        mIvClear = (ImageView) view.findViewById(R.id.iv_clear);
        mIvClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler body is bracketed by the NBSActionInstrumentation enter and exit
                // calls.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (mOnSearchTagClickListener != null) {
                    mOnSearchTagClickListener.onClearHistory();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mTvTitle = (TangFontTextView) view.findViewById(R.id.tv_title);
    }

    public void setClearBtnVisibility(boolean visibility) {
        if (visibility) {
            mIvClear.setVisibility(VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the button's space in the layout.
            mIvClear.setVisibility(INVISIBLE);
        }
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setRoundGroupMaxRow(int maxRow) {
        mHotWordsGroup.setMaxRow(maxRow);
    }

    /**
     * When the filtered list is null or empty, the group keeps the tags it already shows.
     */
    public void updateContent(List<RoundTagGroup.SimpleTag> list) {
        List<RoundTagGroup.SimpleTag> data = removeEmptyTag(list);
        if (data != null && data.size() > 0) {
            mHotWordsGroup.setTagList(data);
        }
    }

    /**
     * 去掉空的
     */
    private List<RoundTagGroup.SimpleTag> removeEmptyTag(List<RoundTagGroup.SimpleTag> tagList) {
        // Returns null for null or empty input. Otherwise it returns a new list, possibly empty,
        // of the tags whose text is non-empty after trimming, and leaves the input list unchanged.
        if (tagList == null || tagList.size() == 0) {
            return null;
        }
        List<RoundTagGroup.SimpleTag> items = new ArrayList<>();
        for (RoundTagGroup.SimpleTag tag : tagList) {
            if (tag != null && !TextUtils.isEmpty(tag.text) && !TextUtils.isEmpty(tag.text.toString().trim())) {
                items.add(tag);
            }
        }
        return items;
    }

    public void setOnSearchTagClickLinsener(OnSearchTagClickListener onSearchTagClickListener) {
        this.mOnSearchTagClickListener = onSearchTagClickListener;
    }

    public interface OnSearchTagClickListener {
        void onSearchTagClick(String tag, int index);

        void onClearHistory();
    }
}
