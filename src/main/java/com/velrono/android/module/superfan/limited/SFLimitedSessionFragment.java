/*
 * Hosts a tabbed pager of category pages. Each category item becomes a child fragment through a
 * builder, and that fragment is cached both by item and by pager position under a category
 * indicator that also offers a drop-down list. Pages are created lazily by the inner adapter,
 * which passes the stored session state, sticky flag, bottom offset and a shared RecyclerView pool
 * to each products page. A refresh updates the visible page at once and marks the others as
 * pending; a pending page is refreshed when it is scrolled toward or selected. Replacing the
 * category list removes all cached children and rebuilds the adapter, and it keeps the previously
 * selected category selected when its id is still present.
 */
package com.velrono.android.module.superfan.limited;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.ui.activity.base.BaseFragment;
import com.velrono.android.basicarc.ui.activity.widget.VelronoViewPager;
import com.velrono.android.basicarc.ui.adapter.BaseFragmentPagerAdapter;
import com.velrono.android.basicarc.ui.view.CategoryIndicatorView;
import com.velrono.android.basicarc.ui.view.interfaces.IEventOuterHandledListener;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.main.brick.bean.CatsConfigBean;
import com.velrono.android.module.main.brick.bean.CatsItemBean;
import com.velrono.android.module.superfan.limited.products.ISFLimitedProductsFragment;
import com.velrono.android.module.superfan.msf.SFMixedFragment;
import com.velrono.android.module.superfan.ui.fragment.SuperfanFragmentBuilder;
import com.velrono.android.module.webview.interfaces.IWebViewUI;
import com.velrono.android.module.webview.ui.fragment.SfBrowserInnerFragment;
import com.velrono.android.module.webview.ui.fragment.SfBrowserOuterFragment;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@NBSInstrumented
public class SFLimitedSessionFragment extends BaseFragment {

    private static final String TAG = SFLimitedSessionFragment.class.getSimpleName();

    public NBSTraceUnit _nbs_trace;

    private VelronoViewPager mViewPager;
    private CategoryIndicatorView mCategoryIndicatorView;
    private View mIndicatorBottomLine;

    /**
     * Replaced by a fresh instance in updateCategories, which makes the pager rebuild every page
     * instead of reusing old ones.
     */
    private SessionPagerAdapter mPagerAdapter;

    /**
     * Captured in onCreate; populateFragment copies it into a new Bundle for each child, so
     * children never share one arguments object.
     */
    private Bundle mArguments;

    /**
     * Index into mCategoryList of the selected tab. generateFragmentItem uses it to decide which
     * newly created page gets a visible hint and may become mCurrentFragment.
     */
    private int mSelectedPosition;
    /**
     * The page treated as on screen. Visibility, scroll, sticky and scroll-to-top calls go only to
     * it, and it stays null until a page is created at mSelectedPosition or selected.
     */
    private BaseFragment mCurrentFragment;

    /**
     * Pager position to fragment, filled in generateFragmentItem, so page-change callbacks that
     * only know positions can find a page.
     */
    private final SparseArrayCompat<BaseFragment> mFragmentArray = new SparseArrayCompat();
    /**
     * Category item to fragment cache, keyed by the item's equals and hashCode, so
     * populateFragment returns the same instance for an item. Builder results that are null are
     * never stored.
     */
    private final Map<CatsItemBean, BaseFragment> mFragmentMap = new HashMap();
    /**
     * Pages that missed a refresh while off screen. Each one is refreshed once and then dropped
     * when it is next scrolled toward or selected.
     */
    private final Set<BaseFragment> mToRefreshSet = new HashSet<>();

    private final List<CatsItemBean> mCategoryList = new ArrayList<>();

    private CatsConfigBean mCatsConfigBean;

    /**
     * Stays -1 until setSessionState is called. It is replayed into each products page when the
     * page is created and after the categories are replaced.
     */
    private int mSessionState = -1;

    /**
     * mSticked and mBottomOffset are kept so that pages created later receive the same values as
     * the existing ones.
     */
    private boolean mSticked;
    private int mBottomOffset;

    private OnCategoryToggleListener mOnCategoryToggleListener;

    public SFLimitedSessionFragment() {

    }

    /**
     * Copies the given categories into this fragment's own list; a null or empty list leaves it
     * empty.
     */
    public SFLimitedSessionFragment(@Nullable List<CatsItemBean> catsList, @Nullable CatsConfigBean catsConfig) {
        mCategoryList.clear();
        if (catsList != null && !catsList.isEmpty()) {
            mCategoryList.addAll(catsList);
        }
        mCatsConfigBean = catsConfig;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);

        mArguments = getArguments();
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.velrono.android.module.superfan.limited.SFLimitedSessionFragment", container);
        View view = inflater.inflate(R.layout.fragment_sf_session, container, false);

        mViewPager = view.findViewById(R.id.viewPager);
        mCategoryIndicatorView = view.findViewById(R.id.tabIndicator);
        mIndicatorBottomLine = view.findViewById(R.id.indicatorBottomLine);

        // The adapter gets this fragment's own list object, so the list must be filled before the
        // view is built.
        mPagerAdapter = new SessionPagerAdapter(getChildFragmentManager(), mCategoryList);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setScrollable(true);

        initIndicator();

        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.velrono.android.module.superfan.limited.SFLimitedSessionFragment");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Other methods check these for null, so calls that arrive after the view is gone skip the
        // view work.
        mCategoryIndicatorView = null;
        mViewPager = null;
    }

    private void initIndicator() {
        mCategoryIndicatorView.setToggleBtnRatio("120:138");

        mCategoryIndicatorView.setDefaultToggleExpandImage(R.drawable.arrow_indicator_up_sf);
        mCategoryIndicatorView.setDefaultToggleCollapseImage(R.drawable.arrow_indicator_down_sf);

        mCategoryIndicatorView.setDropDownHorizontalMargin(Utils.dip2px(15));
        mCategoryIndicatorView.setDropDownListBackground(R.drawable.bg_round_corner_bottom_white_big_radius);

        mCategoryIndicatorView.setTabIndicatorTextSize(Utils.dip2px(15));
        mCategoryIndicatorView.setIndicatorHighLightColor(getResources().getColor(R.color.black));
        mCategoryIndicatorView.setIndicatorNormalColor(getResources().getColor(R.color.nine_tab_normal_color));

        int padding = (int) getResources().getDimension(R.dimen.sf_limited_tab_padding_horizontal);
        mCategoryIndicatorView.setIndicatorTabPadding(padding, 0, padding, 0);

        // Binding the pager lets the indicator follow page changes. The page-change listener below
        // is registered through the indicator rather than directly on the pager.
        mCategoryIndicatorView.setIndicatorViewPager(mViewPager);

        // Data is set before the config so that the config is applied to the current tabs.
        mCategoryIndicatorView.updateCatsData(mCategoryList);
        updateIndicatorConfig();

        mCategoryIndicatorView.setOnToggleListener(new CategoryIndicatorView.OnToggleListener() {
            @Override
            public void onToggleClick(IEventOuterHandledListener listener) {

            }

            @Override
            public void onExpanded() {
                // The expand tap is logged before the outside listener is told.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("btn_name", "sfcatclick_more");
                UserActLogCenter.onEvent(VelronoApplication.instance, "btn_click", hashMap);
                if (mOnCategoryToggleListener != null) {
                    mOnCategoryToggleListener.onCategoryExpanded();
                }
            }

            @Override
            public void onCollapsed() {
                if (mOnCategoryToggleListener != null) {
                    mOnCategoryToggleListener.onCategoryCollapsed();
                }
            }
        });

        mCategoryIndicatorView.setDropDownCatClickListener(new CategoryIndicatorView.DropDownCatsClickListener() {
            @Override
            public void onCatClick(int position) {
                recordSFMainDropDownCatClickEvent(position);
            }
        });

        mCategoryIndicatorView.setOnTabSelectedListener(new CategoryIndicatorView.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position) {
                // Each tab tap is logged before the indicator goes on with the selection.
                recordSFMainTabClickEvent(position);
                return true;
            }
        });

        mCategoryIndicatorView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // An offset of zero means the pager is resting exactly on a page, so no neighbour
                // is coming into view.
                if (positionOffset == 0) {
                    return;
                }
                if (mViewPager != null && mPagerAdapter != null) {
                    // The callback position is the page at the left edge of the view. If the
                    // current item is ahead of it, the user is dragging back to the previous page;
                    // if they are equal, the user is dragging toward the next page. For example,
                    // with current 3, a callback of 2 refreshes page 2, and a callback of 3
                    // refreshes page 4 when there are more than 4 pages.
                    int currentPosition = mViewPager.getCurrentItem();
                    if (currentPosition > position) {
                        currentPosition--;
                        if (currentPosition >= 0) {
                            refreshFragment(currentPosition);
                            // The neighbour gets its visible hint while it is still sliding in,
                            // not only when the swipe settles.
                            setFragmentVisibleHint(currentPosition);
                        }
                    } else if (currentPosition == position) {
                        int next = position + 1;
                        if (next < mPagerAdapter.getCount()) {
                            refreshFragment(next);
                            setFragmentVisibleHint(next);
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                mSelectedPosition = position;
                mCategoryIndicatorView.updateSelectedId(mSelectedPosition);
                // The lookup misses when the adapter has not built this page yet; mCurrentFragment
                // then keeps pointing at the earlier page.
                BaseFragment fragment = mFragmentArray.get(position);
                if (fragment != null) {
                    mCurrentFragment = fragment;
                    refreshFragment(position);
                    mCurrentFragment.setUserVisibleHint(true);
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // With no categories the tab row is hidden entirely.
        if (mCategoryList.isEmpty()) {
            mCategoryIndicatorView.setVisibility(View.GONE);
        }
    }

    private void setFragmentVisibleHint(int position) {
        BaseFragment fragment = mFragmentArray.get(position);
        if (fragment != null) {
            fragment.setUserVisibleHint(true);
        }
    }

    /**
     * When the category link yields a magic value, the tap is logged as btn_click with that value;
     * otherwise it is logged as sf_top_catagory with the category id.
     */
    private void recordSFMainTabClickEvent(int position) {
        if (mCategoryList.get(position) == null) {
            return;
        }
        String magic = getMagic(mCategoryList.get(position).getAction());

        if (TextUtils.isEmpty(magic)) {
            Map<String, String> statParams = new HashMap<>();
            statParams.put("cid", String.valueOf(mCategoryList.get(position).getId()));
            UserActLogCenter.onEvent(VelronoApplication.instance, "sf_top_catagory", statParams);
        } else {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("btn_name", "sfhome_catclick");
            hashMap.put("magic", magic);
            UserActLogCenter.onEvent(VelronoApplication.instance, "btn_click", hashMap);
        }
    }

    /**
     * Drop-down taps are logged only when a magic value exists. Positions outside the list are
     * ignored.
     */
    private void recordSFMainDropDownCatClickEvent(int position) {
        if (position < 0 || position >= mCategoryList.size() || mCategoryList.get(position) == null) {
            return;
        }

        String magic = getMagic(mCategoryList.get(position).getAction());
        if (!TextUtils.isEmpty(magic)) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("btn_name", "sfhome_morecatclick");
            hashMap.put("magic", magic);
            UserActLogCenter.onEvent(VelronoApplication.instance, "btn_click", hashMap);
        }

    }

    /**
     * Returns the link's magic query parameter only when its name parameter is msf or mlimit. A
     * link with name=mlimit and magic=abc yields abc, while the same link with any other name
     * yields null. A null bean gives null, and any exception while parsing or reading the query is
     * logged with the link and also gives null.
     */
    private static String getMagic(SuperfanActionBean actionBean) {
        if (actionBean == null) {
            return null;
        }
        String link = actionBean.getLink();

        try {
            Uri uri = Uri.parse(link);
            String name = uri.getQueryParameter("name");
            if (TextUtils.equals(name, "msf") || TextUtils.equals(name, "mlimit")) {
                return uri.getQueryParameter("magic");
            }
        } catch (Exception e) {
            VelronoLog.e(TAG, "getMagic: link = " + link);
            return null;
        }
        return null;
    }

    /**
     * Refreshes a page only if it is pending. Removing it first means repeated scroll callbacks
     * refresh it once per refresh() call, not on every frame.
     */
    public void refreshFragment(int position) {
        BaseFragment fragment = mFragmentArray.get(position);
        if (fragment != null && mToRefreshSet.contains(fragment)) {
            mToRefreshSet.remove(fragment);
            refreshFragment(fragment);
        }
    }

    /**
     * Restores the current child's visible hint when this fragment becomes visible, since
     * onHiddenChanged may have set it to false.
     */
    @Override
    public void runAfterFragmentVisible() {
        super.runAfterFragmentVisible();
        if (mCurrentFragment != null) {
            mCurrentFragment.setUserVisibleHint(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // When no page has been recorded as current yet, the page the pager shows takes that role,
        // so the hide or show state still reaches it.
        if (mCurrentFragment == null && mViewPager != null) {
            int which = mViewPager.getCurrentItem();
            BaseFragment fragment = mFragmentArray.get(which);
            if (fragment != null) {
                mCurrentFragment = fragment;
            }
        }

        if (mCurrentFragment != null) {
            mCurrentFragment.setUserVisibleHint(!hidden);
        }
    }

    /**
     * Does nothing when the fragment is not attached to an activity. Otherwise the config is
     * applied before the empty and unchanged checks, so a config change takes effect even when the
     * pages are kept.
     */
    public void updateCategories(@Nullable List<CatsItemBean> catsList, @Nullable CatsConfigBean catsConfig) {
        if (getActivity() == null) {
            VelronoLog.d(TAG, "updateCategories: activity == null");
            return;
        }

        mCatsConfigBean = catsConfig;
        updateIndicatorConfig();

        // An empty or null list removes every child page, forgets the current page, resets the
        // selection and hides the tabs, and nothing is rebuilt.
        if (catsList == null || catsList.isEmpty()) {
            VelronoLog.d(TAG, "updateCategories: new categories is empty");

            clearFragments();

            mFragmentArray.clear();
            mFragmentMap.clear();
            mToRefreshSet.clear();

            mCategoryList.clear();

            mCurrentFragment = null;
            mSelectedPosition = 0;

            if (mCategoryIndicatorView != null) {
                mCategoryIndicatorView.setVisibility(View.GONE);
            }

            return;
        }

        // When the new list has the same items in the same order, the existing pages and selection
        // are kept as they are.
        if (Utils.isListEqualWithOrder(mCategoryList, catsList)) {
            VelronoLog.d(TAG, "updateCategories: new categories is the same as old categories");
            return;
        }

        // Carries the selection over by id. For example, with old [A id 5, B id 7] and B selected,
        // the new list [C, B, D] gives 1. If B is gone, the first item flagged selected is used
        // instead.
        CatsItemBean currentCat = mSelectedPosition < mCategoryList.size() ? mCategoryList.get(mSelectedPosition) : null;
        int newSelectedPosition = findIndexInCategories(catsList, currentCat);
        if (newSelectedPosition == -1) {
            newSelectedPosition = findSelectedPosition(catsList);
        }
        if (newSelectedPosition == -1) {
            //fallback by default 0
            newSelectedPosition = 0;
        }

        if (mCategoryIndicatorView != null) {
            // The indicator gets the new data and selection before the old children are removed.
            mCategoryIndicatorView.updateCatsData(catsList, newSelectedPosition);
        }

        VelronoLog.d(TAG, "updateCategories: newSelectedPosition = " + newSelectedPosition);

        // commitNowAllowingStateLoss removes the old children synchronously, so the new adapter
        // never finds them still in the child manager; it also does not throw after the state has
        // been saved.
        if (mFragmentArray.size() > 0) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            for (int i = 0; i < mFragmentArray.size(); i++) {
                Fragment fragment = mFragmentArray.valueAt(i);
                if (fragment != null) {
                    transaction.remove(fragment);
                }
            }

            transaction.commitNowAllowingStateLoss();
        }

        mFragmentArray.clear();
        mFragmentMap.clear();
        mToRefreshSet.clear();

        mCategoryList.clear();
        mCategoryList.addAll(catsList);

        mCurrentFragment = null;
        mSelectedPosition = newSelectedPosition;

        // A new adapter instead of a notify forces the pager to rebuild every page from the new
        // list.
        mPagerAdapter = new SessionPagerAdapter(getChildFragmentManager(), mCategoryList);

        if (mViewPager != null) {
            mViewPager.setAdapter(mPagerAdapter);
            mViewPager.requestLayout();
        }

        if (!mCategoryList.isEmpty()) {
            if (mCategoryIndicatorView != null) {
                mCategoryIndicatorView.notifyIndicatorDataSetChanged();
                mCategoryIndicatorView.selectIndicatorItem(newSelectedPosition);
            }
            // Builds the selected page now so that mCurrentFragment is set right away. When the
            // pager later asks for this position, generateFragmentItem gets the same instance back
            // from mFragmentMap.
            BaseFragment fragment = populateFragment(mCategoryList.get(newSelectedPosition));
            if (fragment != null) {
                mCurrentFragment = fragment;
                fragment.setUserVisibleHint(true);
            }
        }
        if (mCategoryIndicatorView != null) {
            if (mCategoryList.isEmpty()) {
                mCategoryIndicatorView.setVisibility(View.GONE);
            } else {
                mCategoryIndicatorView.setVisibility(View.VISIBLE);
            }
        }

        // At this point only the freshly built selected page is cached, so it receives the stored
        // session state.
        updateSessionFragmentState(mSessionState);
    }

    private void updateIndicatorConfig() {
        if (mCategoryIndicatorView != null) {
            mCategoryIndicatorView.updateCatsConfig(mCatsConfigBean);
        }
    }

    /**
     * Removes every child page at once, empties the categories and resets the selection to 0, then
     * notifies the existing adapter and indicator in place. mCurrentFragment is left as it was.
     */
    public void clearFragments() {
        if (mFragmentArray.size() > 0) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            for (int i = 0; i < mFragmentArray.size(); i++) {
                Fragment fragment = mFragmentArray.valueAt(i);
                if (fragment != null) {
                    transaction.remove(fragment);
                }
            }

            transaction.commitNowAllowingStateLoss();
        }

        mFragmentArray.clear();
        mFragmentMap.clear();
        mToRefreshSet.clear();

        mCategoryList.clear();
        mSelectedPosition = 0;

        if (mPagerAdapter != null) {
            mPagerAdapter.notifyDataSetChanged();
        }
        if (mCategoryIndicatorView != null) {
            mCategoryIndicatorView.notifyIndicatorDataSetChanged();
        }
    }

    /**
     * Returns the index of the first item whose id equals the needle's id, or -1 when the needle
     * or the list is null or when no id matches.
     */
    private int findIndexInCategories(List<CatsItemBean> catsList, CatsItemBean needle) {
        if (needle == null || catsList == null) {
            return -1;
        }

        int index = -1;
        for (int i = 0; i < catsList.size(); i++) {
            if (catsList.get(i).getId() == needle.getId()) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Returns the index of the first non-null item whose selected flag is 1, or -1 when the list
     * is null or no item is flagged.
     */
    private int findSelectedPosition(List<CatsItemBean> catsList) {
        if (catsList == null) {
            return -1;
        }

        int selectedPosition = -1;
        for (int i = 0; i < catsList.size(); i++) {
            CatsItemBean catsItemBean = catsList.get(i);
            if (catsItemBean != null && catsItemBean.getSelected() == 1) {
                selectedPosition = i;
                break;
            }
        }

        return selectedPosition;
    }

    /**
     * A cache hit returns the existing instance. A null result from the builder is not cached, so
     * the next call tries to build the page again.
     */
    private BaseFragment populateFragment(CatsItemBean itemBean) {
        if (itemBean == null) {
            return null;
        }

        if (mFragmentMap.containsKey(itemBean)) {
            return mFragmentMap.get(itemBean);
        }

        Bundle args = mArguments != null ? new Bundle(mArguments) : new Bundle();
        BaseFragment fragment = SuperfanFragmentBuilder.buildFragmentByCat(getActivity(), itemBean, args, mIFragmentListener);

        if (fragment != null) {
            mFragmentMap.put(itemBean, fragment);
        }
        return fragment;
    }

    /**
     * Refreshes the current page now and marks every other cached page as pending. Products pages
     * are marked only when isStarted reports true, and pending pages are refreshed later through
     * refreshFragment(int).
     */
    public void refresh() {
        refreshFragment(mCurrentFragment);
        for (BaseFragment fragment : mFragmentMap.values()) {
            if (fragment == mCurrentFragment) {
                continue;
            }
            if (fragment instanceof ISFLimitedProductsFragment) {
                if (((ISFLimitedProductsFragment) fragment).isStarted()) {
                    mToRefreshSet.add(fragment);
                }
            } else {
                mToRefreshSet.add(fragment);
            }
        }
    }

    /**
     * The web view type is checked first, so a fragment that implements both interfaces is
     * refreshed as a web page. Any other type is only logged.
     */
    public void refreshFragment(Fragment fragment) {
        if (fragment == null) {
            VelronoLog.d(TAG, "refreshFragment: fragment null!");
            return;
        }

        if (fragment instanceof IWebViewUI) {
            VelronoLog.d(TAG, "refresh: IWebViewUI");
            ((IWebViewUI) fragment).refresh();
        } else if (fragment instanceof ISFLimitedProductsFragment) {
            VelronoLog.d(TAG, "refresh: SFLimitedProductsFragment");
            ((ISFLimitedProductsFragment) fragment).refresh();
        } else {
            VelronoLog.d(TAG, "refresh: unable to refresh fragment: " + fragment.getClass().getSimpleName());
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Reports false when there is no current page.
        return mCurrentFragment != null && mCurrentFragment.canScrollVertically(direction);
    }

    public void showTabBarBottomLine() {
        // Requires onCreateView to have run, since the bottom line view is bound there.
        mIndicatorBottomLine.setVisibility(View.VISIBLE);
    }

    public void hideTabBarBottomLine() {
        mIndicatorBottomLine.setVisibility(View.INVISIBLE);
    }

    /**
     * Stored first so that pages created later, or rebuilt by updateCategories, receive the same
     * state.
     */
    public void setSessionState(int status) {
        mSessionState = status;

        updateSessionFragmentState(status);
    }

    private void updateSessionFragmentState(int status) {
        // Only cached products pages receive the state; placeholder pages and other types are
        // skipped.
        for (BaseFragment fragment : mFragmentMap.values()) {
            if (fragment != null && fragment instanceof ISFLimitedProductsFragment) {
                ((ISFLimitedProductsFragment) fragment).updateSessionState(status);
            }
        }
    }

    public void notifyScrollChanged() {
        // Only the current page is told about scrolling.
        if (mCurrentFragment instanceof ISFLimitedProductsFragment) {
            ((ISFLimitedProductsFragment) mCurrentFragment).notifyScrollChanged();
        }
    }

    public void setSticked(boolean sticked) {
        // Existing non-current pages are not updated here; pages created afterwards get the stored
        // flag in generateFragmentItem.
        mSticked = sticked;
        if (mCurrentFragment instanceof ISFLimitedProductsFragment) {
            ((ISFLimitedProductsFragment) mCurrentFragment).setSticked(sticked);
        }
    }

    public void setProductsBottomBarOffset(int bottomOffset) {
        // Unlike the sticky flag, the offset is pushed to every cached products page, not only the
        // current one.
        mBottomOffset = bottomOffset;

        for (BaseFragment fragment : mFragmentMap.values()) {
            if (fragment instanceof ISFLimitedProductsFragment) {
                ((ISFLimitedProductsFragment) fragment).offsetDirectionView(mBottomOffset);
            }
        }
    }

    public OnCategoryToggleListener getOnCategoryToggleListener() {
        return mOnCategoryToggleListener;
    }

    public void setOnCategoryToggleListener(OnCategoryToggleListener onCategoryToggleListener) {
        mOnCategoryToggleListener = onCategoryToggleListener;
    }

    public void scrollToTop() {
        // Has no effect when the current page is not a products page.
        if (mCurrentFragment instanceof ISFLimitedProductsFragment) {
            ((ISFLimitedProductsFragment) mCurrentFragment).scrollToTop();
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.velrono.android.module.superfan.limited.SFLimitedSessionFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.velrono.android.module.superfan.limited.SFLimitedSessionFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),
                "com.velrono.android.module.superfan.limited.SFLimitedSessionFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.velrono.android.module.superfan.limited.SFLimitedSessionFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Builds pages lazily per position. A single RecycledViewPool is shared by mixed and products
     * pages, so item views can be reused across tabs.
     */
    private class SessionPagerAdapter extends BaseFragmentPagerAdapter<CatsItemBean> {

        private final RecyclerView.RecycledViewPool mSFMixedRecyclerViewPool = new RecyclerView.RecycledViewPool();

        SessionPagerAdapter(FragmentManager fm, List<CatsItemBean> items) {
            super(fm, items);
        }

        @Override
        protected Fragment generateFragmentItem(int position) {
            CatsItemBean item = mItems.get(position);

            // When the builder gives nothing, a plain BaseFragment fills the slot so the page
            // count still matches the list. That placeholder is not in mFragmentMap, so refresh
            // and state updates skip it.
            BaseFragment fragment = populateFragment(item);
            if (fragment == null) {
                fragment = new BaseFragment();
            }
            mFragmentArray.put(position, fragment);

            // Mixed and products pages receive the same pool.
            if (fragment instanceof SFMixedFragment) {
                ((SFMixedFragment) fragment).setRecyclerViewPool(mSFMixedRecyclerViewPool);
            }

            if (fragment instanceof ISFLimitedProductsFragment) {
                ISFLimitedProductsFragment sfLimitedFragment = (ISFLimitedProductsFragment) fragment;
                sfLimitedFragment.setRecyclerViewPool(mSFMixedRecyclerViewPool);
                // Replays the stored state, sticky flag and offset, so a page built late matches
                // the pages built earlier.
                sfLimitedFragment.updateSessionState(mSessionState);
                sfLimitedFragment.setSticked(mSticked);
                sfLimitedFragment.offsetDirectionView(mBottomOffset);
            }

            // Both browser page types are shown without a bottom bar and without pull-down.
            if (fragment instanceof SfBrowserInnerFragment) {
                ((SfBrowserInnerFragment) fragment).setHasBottomBar(false);
                ((SfBrowserInnerFragment) fragment).setEnablePullDownView(false);
            }

            if (fragment instanceof SfBrowserOuterFragment) {
                ((SfBrowserOuterFragment) fragment).setHasBottomBar(false);
                ((SfBrowserOuterFragment) fragment).setEnablePullDownView(false);
            }

            // The page at the selected position becomes current only if none is set yet. After
            // updateCategories it has already been set to this same instance.
            if (position == mSelectedPosition) {
                fragment.setUserVisibleHint(true);
                if (mCurrentFragment == null) {
                    mCurrentFragment = fragment;
                }
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                //要destroy的只有SFMixedFragment/ISFLimitedProductsFragment
                Fragment fragment = (Fragment) object;
                if (fragment instanceof SFMixedFragment || fragment instanceof ISFLimitedProductsFragment) {
                    super.destroyItem(container, position, object);
                }
            } catch (IllegalStateException ignored) {
            }
        }
    }

    /**
     * Receives the indicator's drop-down expand and collapse events, forwarded from the toggle
     * listener in initIndicator.
     */
    public interface OnCategoryToggleListener {
        void onCategoryExpanded();

        void onCategoryCollapsed();
    }
}
