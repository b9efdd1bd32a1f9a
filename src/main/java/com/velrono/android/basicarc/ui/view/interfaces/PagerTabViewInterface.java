package com.velrono.android.basicarc.ui.view.interfaces;

import android.view.View;

import com.velrono.android.basicarc.model.bean.CommonTabBean;

/**
 * A tab of a pager tab bar, with its red point and news tips.
 */
public interface PagerTabViewInterface {

    interface OnTabClickListener {
        void onClick(View v);

        /** The tab was tapped while its red point was on. */
        void tabClick(CommonTabBean tabBean);
    }

    interface OnTabRefreshListener {
        /** The tab's news tip is outdated and should be dropped. */
        void removeTabInfo(CommonTabBean tabBean);
    }

    void setTabClickListener(OnTabClickListener listener);

    void setTabRefreshListener(OnTabRefreshListener listener);

    void setRedPointEnable(boolean isEnable);

    void updateImage();

    /** The tab was selected by a tap: clears its tips. */
    void onClick();

    CommonTabBean getTabBean();

    View getView();
}
