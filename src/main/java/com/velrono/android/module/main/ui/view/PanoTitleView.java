package com.velrono.android.module.main.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.EntryCoupleBean;
import com.velrono.android.basicarc.model.bean.EntryList;
import com.velrono.android.basicarc.model.bean.NewsInfoBean;
import com.velrono.android.basicarc.util.Utils;

/**
 * The title bar of the vista main tab: the search box and, at its end, the campaign buttons of the
 * "header" entry list. Over a banner it starts transparent and turns white as the list scrolls.
 */
public class PanoTitleView extends RelativeLayout {

    private static final String DEFAULT_HINT = "搜索商品";

    private TextView mSearchView;
    private CampaignContainerView mCampaignContainer;
    private boolean mHasBanner;
    private float mProgress;

    public PanoTitleView(Context context) {
        super(context);
        initLayout(context);
    }

    public PanoTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    private void initLayout(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = Utils.dip2px(context, 10f);
        row.setPadding(padding, 0, padding, 0);
        LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(context, 48f));
        rowParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(row, rowParams);

        mSearchView = new TextView(context);
        mSearchView.setGravity(Gravity.CENTER_VERTICAL);
        mSearchView.setPadding(padding, 0, padding, 0);
        mSearchView.setTextSize(14);
        mSearchView.setTextColor(Color.GRAY);
        mSearchView.setSingleLine(true);
        mSearchView.setEllipsize(TextUtils.TruncateAt.END);
        mSearchView.setBackgroundColor(Utils.parseColor("f2f2f2", "ff"));
        mSearchView.setHint(DEFAULT_HINT);
        row.addView(mSearchView, new LinearLayout.LayoutParams(0, Utils.dip2px(context, 32f), 1f));

        mCampaignContainer = new CampaignContainerView(context);
        row.addView(mCampaignContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                Utils.dip2px(context, 32f)));
        updateBackground();
    }

    public void updateViews(EntryList entryList) {
        if (entryList != null) {
            mCampaignContainer.updateCampaignViews(entryList.getList(), false, true, null);
        }
    }

    public void setButtonClickListener(OnClickListener listener) {
        mCampaignContainer.setButtonClickListener(listener);
    }

    public void setSearchClickListener(OnClickListener listener) {
        mSearchView.setOnClickListener(listener);
    }

    /** An empty word brings back the default hint. */
    public void setSearchHintText(String hint) {
        mSearchView.setHint(TextUtils.isEmpty(hint) ? DEFAULT_HINT : hint);
    }

    public void updateActionImageOnly() {
        mCampaignContainer.updateActionImageOnly();
    }

    public void updateMessage(NewsInfoBean newsInfo, EntryCoupleBean bean) {
        mCampaignContainer.updateRedPoint(newsInfo, bean);
    }

    /** Without a banner the bar stays white; with one it starts transparent. */
    public void setHasBanner(boolean hasBanner) {
        mHasBanner = hasBanner;
        updateBackground();
    }

    /**
     * @param progress 0 (list at its top, transparent over the banner) to 1 (white)
     */
    public void updateTileStyleByProgress(float progress, boolean animation) {
        mProgress = Math.max(0f, Math.min(1f, progress));
        updateBackground();
    }

    private void updateBackground() {
        int alpha = mHasBanner ? (int) (255 * mProgress) : 255;
        setBackgroundColor(Color.argb(alpha, 255, 255, 255));
    }
}
