/*
 * Shows a recommendation tip above a tag group of recommended words and passes taps on a tag to a
 * listener. The layout is inflated once at construction, and updateRecInfo refreshes the content.
 * The listener can be set or replaced at any time, because it is read only when a tag is clicked.
 */
package com.velrono.android.module.mainsearch.result.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.ui.view.RoundTagGroup;
import com.velrono.android.lib.R;

import java.util.List;

/**
 * 主搜商品页面推荐词自定义View
 */

public class MainSearchRecommendView extends LinearLayout{

    private LayoutInflater mInflater;
    private TextView mRecWordsTip;
    private RoundTagGroup mRecWordsView;

    private OnSearchTagClickListener mOnSearchTagClickListener;

    public MainSearchRecommendView(Context context) {
        super(context);
        initContentView(context);
    }

    public MainSearchRecommendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initContentView(context);
    }

    public MainSearchRecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContentView(context);
    }

    private void initContentView(Context context){

        try {
            mInflater = LayoutInflater.from(context);
        }
        catch (AssertionError e){
            e.printStackTrace();
            return;
        }

        View view = mInflater.inflate(R.layout.view_main_search_rec_words, this);
        mRecWordsTip = (TextView) view.findViewById(R.id.rec_words_tip);
        mRecWordsView = (RoundTagGroup) view.findViewById(R.id.rec_words);
        // The tag group is given a maximum row count of one.
        mRecWordsView.setMaxRow(1);
        mRecWordsView.setOnTagClickListener(new RoundTagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String tag, int position) {

                // With no listener set, a tap does nothing. Only the tag text is passed on; the
                // position is dropped.
                if (mOnSearchTagClickListener != null){
                    mOnSearchTagClickListener.onSearchTagClick(tag);
                }
            }
        });
    }

    public void updateRecInfo(String recTip, List<String> recWords){
        // An empty or null tip leaves the tip text from an earlier call in place instead of
        // clearing it.
        if (!TextUtils.isEmpty(recTip)) {
            mRecWordsTip.setText(recTip);
        }

        // A null or empty word list hides the tag group with GONE, so it takes no space.
        if (recWords != null && recWords.size() > 0) {
            mRecWordsView.setVisibility(View.VISIBLE);
            mRecWordsView.setTags(recWords);
        } else {
            mRecWordsView.setVisibility(View.GONE);
        }
    }

    public void setOnSearchTagClickLinsener(OnSearchTagClickListener l){
        mOnSearchTagClickListener = l;
    }

    public interface OnSearchTagClickListener{
        void onSearchTagClick(String tag);
    }
}
