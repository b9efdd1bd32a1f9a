package com.velrono.android.basicarc.ui.view.footprint;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.velrono.android.basicarc.model.ConfigFootprint;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.ui.activity.TbVisitHistoryActivity;

/**
 * Runs the footprint button of a paged result list: it shows when the config has a footprint,
 * marks news it has not seen with a red point, opens the visit history on a tap, and hides while
 * the current page is scrolled down (showing again when scrolled up).
 */
public class FootprintController {

    private static final String KEY_SEEN_NEWS = "footprint_seen_news";

    private final FootprintView mView;
    private final Activity mActivity;
    private int mCurrentPosition;
    private String mNews;

    public FootprintController(FootprintView view, Activity activity) {
        mView = view;
        mActivity = activity;
        if (mView != null) {
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNews != null) {
                        VelronoPerference.saveString(mActivity, KEY_SEEN_NEWS, mNews);
                    }
                    mView.setRedPointVisible(false);
                    mActivity.startActivity(new Intent(mActivity, TbVisitHistoryActivity.class));
                }
            });
        }
    }

    /** Shows the button for a footprint config; false (and hidden) without one. */
    public boolean updateFootprintView(ConfigFootprint config) {
        if (mView == null) {
            return false;
        }
        if (config == null) {
            mView.setVisibility(View.GONE);
            return false;
        }
        mView.setVisibility(View.VISIBLE);
        updateRedPoint(config.getNews());
        return true;
    }

    /** Red point for news other than the last the user opened the history with. */
    public void updateRedPoint(String news) {
        mNews = news;
        if (mView != null) {
            mView.setRedPointVisible(!TextUtils.isEmpty(news)
                    && !news.equals(VelronoPerference.getString(mActivity, KEY_SEEN_NEWS, "")));
        }
    }

    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
        if (mView != null) {
            mView.setHidden(false);
        }
    }

    /** Scroll listener for the page at position; only the current page moves the button. */
    public RecyclerView.OnScrollListener createScrollListener(final int position) {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (position == mCurrentPosition && mView != null && dy != 0) {
                    mView.setHidden(dy > 0);
                }
            }
        };
    }
}
