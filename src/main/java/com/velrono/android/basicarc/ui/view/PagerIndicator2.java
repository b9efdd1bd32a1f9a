package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrono.android.basicarc.model.bean.CommonTabBean;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.model.bean.NewsInfoBean;
import com.velrono.android.basicarc.present.CommonTabPresenter;
import com.velrono.android.basicarc.ui.view.interfaces.PagerTabViewInterface;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar of the main and superfan pages: one MultiPagerTabView per tab over an optional
 * background picture. Selecting a tab asks the page listener first; the tab is selected when the
 * page agrees. Taps on tabs with news and outdated news go to the tab presenter.
 */
public class PagerIndicator2 extends FrameLayout implements PagerTabViewInterface.OnTabClickListener,
        PagerTabViewInterface.OnTabRefreshListener {

    public interface OnPageChangeListener {
        /** Returns true when the page switched to the tab. */
        boolean onPageChange(CommonTabBean tabBean, int index);
    }

    private final ImageView mBackground;
    private final LinearLayout mTabLayout;
    private final List<MultiPagerTabView> mTabs = new ArrayList<>();
    private final List<CommonTabBean> mTabsData = new ArrayList<>();
    private OnPageChangeListener mListener;
    private CommonTabPresenter mPresenter;
    private int mCurrent = -1;
    private int mDefaultIndex;
    private boolean mRedPointEnable = true;
    private boolean mPageShown;

    public PagerIndicator2(Context context) {
        this(context, null);
    }

    public PagerIndicator2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackground = new ImageView(context);
        mBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mBackground, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setPresenter(CommonTabPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Rebuilds the tabs and selects the given one without asking the page (the page already shows
     * it), except on the first build, when the page is told to show it.
     */
    public void update(List<CommonTabBean> tabs, int selectedIndex, boolean newStyle) {
        mTabLayout.removeAllViews();
        mTabs.clear();
        mTabsData.clear();
        if (tabs != null) {
            mTabsData.addAll(tabs);
        }
        for (int i = 0; i < mTabsData.size(); i++) {
            MultiPagerTabView tab = new MultiPagerTabView(getContext(), mTabsData.get(i));
            tab.setTabClickListener(this);
            tab.setTabRefreshListener(this);
            tab.setRedPointEnable(mRedPointEnable);
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mTabs.add(tab);
        }
        mDefaultIndex = Math.max(0, Math.min(selectedIndex, mTabs.size() - 1));
        mCurrent = -1;
        if (!mPageShown && mListener != null && selectedIndex >= 0 && selectedIndex < mTabs.size()) {
            mPageShown = true;
            mListener.onPageChange(mTabsData.get(selectedIndex), selectedIndex);
        }
        select(selectedIndex);
    }

    private void select(int index) {
        if (index < 0 || index >= mTabs.size()) {
            return;
        }
        mCurrent = index;
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setSelected(i == index);
            mTabsData.get(i).setSelected(i == index);
        }
    }

    /** Asks the page to show the tab; selects it when the page agrees. */
    public void setCurrentTab(int index) {
        if (index < 0 || index >= mTabs.size()) {
            return;
        }
        boolean changed = mListener == null || mListener.onPageChange(mTabsData.get(index), index);
        if (changed) {
            select(index);
        }
        mTabs.get(index).onClick();
    }

    /** Selects the tab the data marked as default. */
    public void setDefaultIndex() {
        setCurrentTab(mDefaultIndex);
    }

    public int getCurrent() {
        return mCurrent;
    }

    public CommonTabBean getSelectedTab() {
        return mCurrent >= 0 && mCurrent < mTabsData.size() ? mTabsData.get(mCurrent) : null;
    }

    public List<CommonTabBean> getTabsData() {
        return mTabsData;
    }

    /** The tabs that carry news. */
    public List<CommonTabBean> getNewsTabsData() {
        List<CommonTabBean> list = new ArrayList<>();
        for (CommonTabBean bean : mTabsData) {
            if (bean.getNews() != null) {
                list.add(bean);
            }
        }
        return list;
    }

    /** Takes the news of the tabs with the same key. */
    public void updateNewsTipsData(List<CommonTabBean> tabData) {
        if (tabData == null) {
            return;
        }
        for (CommonTabBean fresh : tabData) {
            CommonTabBean bean = findByKey(fresh.getKey());
            if (bean != null) {
                bean.setNews(fresh.getNews());
            }
        }
    }

    /** Redraws the tab icons, for instance after their pictures loaded. */
    public void updateImageOnly() {
        for (MultiPagerTabView tab : mTabs) {
            tab.updateImage();
        }
    }

    /** News arrived for a tab: its red point may show again and the tab is redrawn. */
    public void updateRedPoint(CommonTabBean bean, NewsInfoBean newsInfo) {
        int index = bean == null ? -1 : indexOfKey(bean.getKey());
        if (index >= 0) {
            mTabs.get(index).setRedPointEnable(mRedPointEnable && newsInfo != null);
            mTabs.get(index).updateImage();
        }
    }

    public void setRedPointEnable(boolean enable) {
        mRedPointEnable = enable;
        for (MultiPagerTabView tab : mTabs) {
            tab.setRedPointEnable(enable);
        }
    }

    public void setTabRocketStateInterface(int tabId, MultiPagerTabView.OnTabStateInterface stateInterface) {
        for (MultiPagerTabView tab : mTabs) {
            if (tab.getTabBean() != null && tab.getTabBean().getId() == tabId) {
                tab.setRocketStateInterface(stateInterface);
            }
        }
    }

    /** Background picture (or, without one, colour in hex) of the bar. */
    public void updateTabBgDrawable(ImageBean background, String color) {
        int parsed = Color.TRANSPARENT;
        if (!TextUtils.isEmpty(color)) {
            try {
                parsed = Color.parseColor(color.startsWith("#") ? color : "#" + color);
            } catch (IllegalArgumentException e) {
                parsed = Color.TRANSPARENT;
            }
        }
        setBackgroundColor(parsed);
        if (background != null && !TextUtils.isEmpty(background.getUrl())) {
            mBackground.setVisibility(VISIBLE);
            ImageUtil.with(getContext()).displayImage(mBackground, background.getUrl());
        } else {
            mBackground.setImageDrawable(null);
            mBackground.setVisibility(GONE);
        }
    }

    /** The x of the middle of the tab with the key, on screen; -1 without such a tab. */
    public int getTabViewXPositionByKey(String key) {
        int index = indexOfKey(key);
        if (index < 0) {
            return -1;
        }
        View tab = mTabs.get(index);
        int[] loc = new int[2];
        tab.getLocationOnScreen(loc);
        return loc[0] + tab.getWidth() / 2;
    }

    private int indexOfKey(String key) {
        for (int i = 0; i < mTabsData.size(); i++) {
            if (TextUtils.equals(mTabsData.get(i).getKey(), key)) {
                return i;
            }
        }
        return -1;
    }

    private CommonTabBean findByKey(String key) {
        int index = indexOfKey(key);
        return index < 0 ? null : mTabsData.get(index);
    }

    /** A tab was tapped (the tab handles its own rocket state first). */
    @Override
    public void onClick(View v) {
        int index = mTabs.indexOf(v);
        if (index >= 0) {
            setCurrentTab(index);
        }
    }

    @Override
    public void tabClick(CommonTabBean tabBean) {
        if (mPresenter != null) {
            mPresenter.tabClick(tabBean);
        }
    }

    @Override
    public void removeTabInfo(CommonTabBean tabBean) {
        if (mPresenter != null) {
            mPresenter.removeTabInfo(tabBean);
        }
    }
}
