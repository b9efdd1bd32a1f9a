/*
 * Fragment that holds two tabs, category and brand, in a ViewPager backed by child fragments.
 * Tapping a tab label or swiping a page both go through changeTab. changeTab sets the label
 * styles, the pager page and the position of the underline together. Child fragments receive the
 * scroll listener this fragment holds at the moment its view is created. Lifecycle methods are
 * wrapped in tracing begin and end calls, and tab taps and destroy log user events.
 */
package com.velrono.android.module.superfan.ui.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.lib.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class SfAllCatsFragment extends BaseSuperfanFragment {

    public NBSTraceUnit _nbs_trace;

    private TextView mCategoryTabView;
    private TextView mBrandTabView;
    private ViewPager mViewPager;
    private View mLineView;

    private TabAdapter mAdapter;
    private List<Fragment> mFragments;
    private Context mContext;

    public SfAllCatsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super so that the parent's onCreate work is measured too.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.velrono.android.module.superfan.ui.fragment.SfAllCatsFragment",container);
        View rootView = inflater.inflate(R.layout.fragment_sf_all_cats, container, false);

        mCategoryTabView = (TextView) rootView.findViewById(R.id.tv_category_tab);
        mBrandTabView = (TextView) rootView.findViewById(R.id.tv_brand_tab);
        mLineView = rootView.findViewById(R.id.line_bottom);
        mCategoryTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Taps that arrive after the fragment is detached are ignored. The exit call still
                // runs so every enter has a matching exit.
                if (!isAdded()){
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Index 0 is the category page and index 1 is the brand page, matching the order
                // fragments are added below.
                changeTab(mCategoryTabView, mBrandTabView, 0, mLineView);
                UserActLogCenter.onEvent(mContext, "sf_search_class");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mBrandTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (!isAdded()){
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                changeTab(mBrandTabView, mCategoryTabView, 1, mLineView);
                UserActLogCenter.onEvent(mContext, "sf_search_brand");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The list and its child fragments are rebuilt on every onCreateView.
        mFragments = new ArrayList<>();

        SuperfanSearchAllCategorysFragment categorysFragment = new SuperfanSearchAllCategorysFragment();
        // Passes the listener held at this moment. A setFragmentScollListener call made later does
        // not reach these children.
        categorysFragment.setFragmentScollListener( mFragmentScollListener);
        SuperfanSearchBrandsFragment brandFragment = new SuperfanSearchBrandsFragment();
        brandFragment.setFragmentScollListener( mFragmentScollListener);
        mFragments.add(categorysFragment);
        mFragments.add(brandFragment);

        mViewPager = (ViewPager) rootView.findViewById(R.id.pager);
        // The child fragment manager makes the pages belong to this fragment.
        mAdapter = new TabAdapter(getChildFragmentManager());

        mViewPager.setAdapter(mAdapter);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // Marks the newly selected page visible. The page left behind does not get its
                // hint reset here.
                mFragments.get(position).setUserVisibleHint(true);
                if (position == 0) {
                    // On a swipe, changeTab calls setCurrentItem with the page that is already
                    // current.
                    changeTab(mCategoryTabView, mBrandTabView, 0, mLineView);
                } else {
                    changeTab(mBrandTabView, mCategoryTabView, 1, mLineView);
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.velrono.android.module.superfan.ui.fragment.SfAllCatsFragment");
        return rootView;
    }

    @Override
    protected void initProperty() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseSherlockActivity) {
            // Copies the host activity's last uuid into the page property and names the page. This
            // happens only when the host is a BaseSherlockActivity.
            pageProperty.setLastUuid(((BaseSherlockActivity) activity).pageProperty.getLastUuid());
            pageProperty.setPageName("sfsearchedit");
        }
    }

    @Override
    public void runAfterFragmentVisible() {
        super.runAfterFragmentVisible();
        int padding = 0;
        // Reserves the indicator height at the bottom of the pager when a bottom bar is present,
        // and 0 otherwise.
        if(hasBottomBar()) {
            padding = getResources().getDimensionPixelSize(R.dimen.sf_indicator_height);
        }
        mViewPager.setPadding(0, 0, 0, padding);
    }

    private void changeTab(TextView currentTab, TextView previousTab, int index, View bottomLine) {
        currentTab.setTextColor(getResources().getColor(R.color.superfan_search_selected_tab));
        currentTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        previousTab.setTextColor(getResources().getColor(R.color.superfan_search_unselected_tab));
        previousTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mViewPager.setCurrentItem(index);
        // Centers the underline under the current tab. With left 100, tab width 200 and line width
        // 40, the result is 100 + (200 - 40) / 2 = 180, using integer division.
        bottomLine.setTranslationX(currentTab.getLeft() +
                (currentTab.getWidth() - bottomLine.getWidth()) / 2);
    }

    public class TabAdapter extends FragmentPagerAdapter {
        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed whenever the data set
            // changes.
            return POSITION_NONE;
        }
    }

    @Override
    public void onDestroy() {
        // Logs the return event before the parent's teardown runs.
        UserActLogCenter.onEvent(mContext, "sf_search_return");
        super.onDestroy();
    }

    @Override
    protected void cancelTask() {
        super.cancelTask();
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    public void onPause() {
        // Reports the pause together with whether the fragment is visible, before super.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(),isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // Begin and end tracing calls bracket the parent's resume work.
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.velrono.android.module.superfan.ui.fragment.SfAllCatsFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),"com.velrono.android.module.superfan.ui.fragment.SfAllCatsFragment");
    }

    @Override
    public void onStart() {
        // Begin and end tracing calls bracket the parent's start work.
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.velrono.android.module.superfan.ui.fragment.SfAllCatsFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),"com.velrono.android.module.superfan.ui.fragment.SfAllCatsFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Records the visibility change for tracing, then lets the parent handle it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
