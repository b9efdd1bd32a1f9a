package com.velrono.android.module.superfan.search.result.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.superfan.model.bean.SfSearchKeyWords;
import com.velrono.android.module.superfan.search.result.model.bean.SFSearchNoResultBean;

/**
 * Shown when a brand sale search finds nothing: the server's title and subtitle (or the default
 * texts), and the words it recommends instead.
 */
public class SFSearchNoResultView extends LinearLayout {

    /** Where the server's texts put the searched words. */
    private static final String KEYWORD_HOLDER = "{keyword}";
    private static final String DEFAULT_TITLE = "没有找到“" + KEYWORD_HOLDER + "”相关的商品";
    private static final String DEFAULT_SUBTITLE = "换个词试试";

    private final TextView mTitleView;
    private final TextView mSubTitleView;
    private final TextView mRecommendView;
    private SfSearchKeyWords mRecommendWords;
    private String mKeyword;
    private SFSearchNoResultBean mNoResultBean;

    public SFSearchNoResultView(Context context) {
        this(context, null);
    }

    public SFSearchNoResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = Utils.dip2px(context, 20);
        setPadding(padding, padding, padding, padding);
        mTitleView = addText(context, 15, "#333333");
        mSubTitleView = addText(context, 13, "#999999");
        mRecommendView = addText(context, 13, "#666666");
    }

    private TextView addText(Context context, int sp, String color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(Color.parseColor(color));
        view.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = Utils.dip2px(context, 8);
        addView(view, lp);
        return view;
    }

    /**
     * The text to show: the server's text, else the default, with the searched words put in for
     * {keyword}.
     */
    public static String getTipsText(String keyword, String text, String defaultText) {
        String tips = TextUtils.isEmpty(text) ? defaultText : text;
        if (tips == null) {
            return "";
        }
        return tips.replace(KEYWORD_HOLDER, keyword == null ? "" : keyword);
    }

    /** Back from signing in, the texts are shown again for the user now signed in. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        update(mRecommendWords, mKeyword, mNoResultBean);
    }

    public void update(SfSearchKeyWords recommendWords, String keyword, SFSearchNoResultBean noResultBean) {
        mRecommendWords = recommendWords;
        mKeyword = keyword;
        mNoResultBean = noResultBean;
        String title = noResultBean == null ? null : noResultBean.getTitle();
        String subTitle = noResultBean == null ? null : noResultBean.getSubTitle();
        mTitleView.setText(getTipsText(keyword, title, DEFAULT_TITLE));
        mSubTitleView.setText(getTipsText(keyword, subTitle, DEFAULT_SUBTITLE));
        if (recommendWords != null && recommendWords.recommend != null && !recommendWords.recommend.isEmpty()) {
            mRecommendView.setText(TextUtils.join("  ", recommendWords.recommend));
            mRecommendView.setVisibility(VISIBLE);
        } else {
            mRecommendView.setVisibility(GONE);
        }
    }
}
