/*
 * Shows swipeable category pages under a tab indicator, builds one child fragment per category
 * item when it is needed, and reuses that fragment for the same item. Category data comes from the
 * constructor or from updateCategories. A force-selected item wins the first tab, then an item
 * flagged as selected, then index 0. A changed list, or any force-selected item, makes the code
 * rebuild every child fragment and create a new adapter. Three shared collections link positions
 * to fragments, items to fragments, and fragments that should reload later. Tab clicks, drop-down
 * clicks, expansion and the first display of each tab are logged as user events.
 */
package com.velrono.android.module.main.brick;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.velrono.android.basicarc.model.bean.actionlog.DisplayEventParam;
import com.velrono.android.basicarc.ui.activity.base.BaseFragment;
import com.velrono.android.basicarc.ui.activity.widget.VelronoViewPager;
import com.velrono.android.basicarc.ui.adapter.BaseFragmentPagerAdapter;
import com.velrono.android.basicarc.ui.view.CategoryIndicatorView;
import com.velrono.android.basicarc.ui.view.footprint.FootprintController;
import com.velrono.android.basicarc.ui.view.interfaces.IEventOuterHandledListener;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.main.brick.bean.CatsBean;
import com.velrono.android.module.main.brick.bean.CatsBgBean;
import com.velrono.android.module.main.brick.bean.CatsConfigBean;
import com.velrono.android.module.main.brick.bean.CatsItemBean;
import com.velrono.android.module.main.brick.bean.CatsStyleBean;
import com.velrono.android.module.main.brick.products.IBrickMainProductsFragment;
import com.velrono.android.module.main.brick.ui.view.ImageTabIndicator;
import com.velrono.android.module.superfan.ui.fragment.SuperfanFragmentBuilder;
import com.velrono.android.module.webview.interfaces.IWebViewUI;
import com.velrono.android.module.webview.interfaces.NestedWebViewFragment;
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

import javax.annotation.Nonnull;

@NBSInstrumented
public class BrickMainPagerFragment extends BaseFragment {

    /**
     * Log tag for refresh and link-parsing messages.
     */
    private static final String TAG = BrickMainPagerFragment.class.getSimpleName();

    /**
     * Length in milliseconds of each tab bar background fade.
     */
    public static final int FADE_DURATION = 300;

    public NBSTraceUnit _nbs_trace;

    private VelronoViewPager mViewPager;
    private CategoryIndicatorView mCategoryIndicatorView;
    private View mIndicatorBottomLine;

    private SessionPagerAdapter mPagerAdapter;

    /**
     * Becomes true once the user lands on a page other than the data-chosen default. On the next
     * rebuild, refreshSelectPos then tries to keep the same category id selected, and resets this
     * flag.
     */
    private boolean mUseCurrentSelectedPosition = false;

    /**
     * Captured in onCreate. populateFragment gives each child a new Bundle copied from it rather
     * than this object.
     */
    private Bundle mArguments;

    private OnCategoryToggleListener mOnCategoryToggleListener;

    private int mBottomOffset;
    /**
     * Page the user is on. It receives visibility hints, scroll-to-top, stickiness and vertical
     * scroll queries. It is null until a page is generated or selected, after clearFragments, and
     * after removeWebViewFragments drops a web page that was current.
     */
    private BaseFragment mCurrentFragment;

    private int mSelectedPosition;
    /**
     * Index chosen by the data (force-selected flag, else selected flag, else 0). Leaving it marks
     * the user's own choice as worth keeping across a rebuild.
     */
    private int mDefaultSelectedPosition = 0;
    /**
     * Value of the magic query parameter of each item's action link, kept index-aligned with
     * mCategoryList.
     */
    private List<String> mMagicList;

    /**
     * Position-to-fragment map, filled as the adapter generates pages. It is used to find a page's
     * fragment when paging, and is emptied on rebuild and clear.
     */
    private final SparseArrayCompat<BaseFragment> mFragmentArray = new SparseArrayCompat<>();
    /**
     * Item-to-fragment cache, so populateFragment returns one fragment per item. Lookups depend on
     * how CatsItemBean defines equality and hashing.
     */
    private final Map<CatsItemBean, BaseFragment> mFragmentMap = new HashMap<>();
    /**
     * Fragments marked by refresh to reload once, when they are next approached by swiping or
     * selected.
     */
    private final Set<BaseFragment> mToRefreshSet = new HashSet<>();
    /**
     * List the pager adapter is built on. It is cleared and refilled in place, so an adapter
     * holding this reference sees the new contents when notified.
     */
    private final List<CatsItemBean> mCategoryList = new ArrayList<>();

    private CatsConfigBean mCatsConfigBean;
    private CatsBgBean mCatsBgBean;
    private CatsStyleBean mCatsSeparatorBean;
    private int mCatsDivideEqually;

    /**
     * Latest fade animator. Each fade call replaces it, so cancelAnimation stops the most recent
     * one.
     */
    private ValueAnimator mFadeAnimator = null;

    private TabDisplayRecorder mDisplayRecorder;

    /**
     * Passed to the fragment builder for every child page.
     */
    private String mDefaultLc;

    /**
     * Empty constructor the framework uses to re-create the fragment. Such an instance starts with
     * no categories and no display recorder, so the indicator is hidden until updateCategories
     * supplies data.
     */
    public BrickMainPagerFragment() {

    }

    /**
     * Picks the starting tab before any view exists. For example, with items [A, B selected=1, C
     * forceSelected=1], the force flag wins and position 2 is chosen. With neither flag,
     * mSelectedPosition stays 0. A null list leaves the categories empty and mMagicList null.
     */
    @SuppressLint("ValidFragment")
    public BrickMainPagerFragment(CatsBean bean, String defaultLc) {
        mCategoryList.clear();
        List<CatsItemBean> list = bean.getList();
        CatsConfigBean catsConfigBean = bean.getCatsConf();
        if (list != null) {
            mCategoryList.addAll(list);
            int forceSelectedPosition = findForceSelectedPosition(mCategoryList);
            if (forceSelectedPosition < 0) {
                forceSelectedPosition = findSelectedPosition(mCategoryList);
            }
            if (forceSelectedPosition != -1) {
                mSelectedPosition = forceSelectedPosition;
            }
            mMagicList = generateMagicList(list);
        }
        mCatsConfigBean = catsConfigBean;
        mCatsBgBean = bean.getBgBean();
        mCatsSeparatorBean = bean.getSeparator();
        mCatsDivideEqually = bean.getDivideEqually();
        mDisplayRecorder = new TabDisplayRecorder();
        mDefaultLc = defaultLc;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // Read after super so that every child built later starts from the same arguments.
        mArguments = getArguments();
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.velrono.android.module.main.brick.BrickMainPagerFragment", container);
        View view = inflater.inflate(R.layout.fragment_brick_main_session, container, false);
        mViewPager = (VelronoViewPager) view.findViewById(R.id.viewPager);
        mCategoryIndicatorView = (CategoryIndicatorView) view.findViewById(R.id.tabIndicator);
        mIndicatorBottomLine = view.findViewById(R.id.indicatorBottomLine);
        // Pages live in the child fragment manager and are built over the shared category list, so
        // the constructor's data is paged immediately.
        mPagerAdapter = new SessionPagerAdapter(getChildFragmentManager(), mCategoryList);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setScrollable(true);
        // Must run after mViewPager is assigned, because the indicator is bound to the pager
        // inside.
        initIndicator();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.velrono.android.module.main.brick.BrickMainPagerFragment");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Later callers such as updateCategories and handleFragmentShown check these fields for
        // null to skip view work after the view is gone.
        mCategoryIndicatorView = null;
        mViewPager = null;
        cancelAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Forwards the shown event to the tab bar. It does nothing once the view is destroyed.
     */
    public void handleFragmentShown() {
        if (mCategoryIndicatorView != null) {
            mCategoryIndicatorView.handleTabBarShown();
        }
    }

    /**
     * Styles the indicator, binds it to the pager, pushes data and config, then installs click,
     * page and display listeners.
     */
    private void initIndicator() {
        mCategoryIndicatorView.setNeedToggleBtnOuterHandle(true);
        mCategoryIndicatorView.setToggleBtnRatio("76:88");
        mCategoryIndicatorView.setDefaultToggleExpandImage(
                R.drawable.arrow_indicator_up);
        mCategoryIndicatorView.setDefaultToggleCollapseImage(
                R.drawable.arrow_indicator_down);
        mCategoryIndicatorView.setDropDownHorizontalMargin(Utils.dip2px(2.5f));
        mCategoryIndicatorView.setDropDownListBackground(R.drawable.bg_brickmain_drop_down_list);

        mCategoryIndicatorView.setTabIndicatorTextSize(Utils.dip2px(15.0f));
        mCategoryIndicatorView.setIndicatorHighLightColor(
                getResources().getColor(R.color.black));
        mCategoryIndicatorView.setIndicatorNormalColor(
                getResources().getColor(R.color.nine_tab_normal_color));

        int padding = (int) getResources().getDimension(R.dimen.sf_limited_tab_padding_horizontal);
        mCategoryIndicatorView.setIndicatorTabPadding(padding, 0, padding, 0);

        // Height is set after data and config have been pushed to the indicator, because
        // updateCatsHeight reads the indicator's current subtitle state.
        mCategoryIndicatorView.setIndicatorViewPager(mViewPager);
        mCategoryIndicatorView.updateCatsData(mCategoryList);
        updateIndicatorConfig();
        updateCatsHeight();

        // Toggle events are handed to the outer listener when one is set; expanding also logs a
        // "catclick_more" click event.
        mCategoryIndicatorView.setOnToggleListener(new CategoryIndicatorView.OnToggleListener() {
            @Override
            public void onToggleClick(IEventOuterHandledListener listener) {
                if (mOnCategoryToggleListener != null) {
                    mOnCategoryToggleListener.onCategoryToggleClick(listener);
                }
            }

            @Override
            public void onExpanded() {
                HashMap<String, String> eventParams = new HashMap<>();
                eventParams.put("btn_name", "catclick_more");
                UserActLogCenter.onEvent(
                        VelronoApplication.instance,
                        "btn_click",
                        eventParams);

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
        mCategoryIndicatorView.setDropDownCatClickListener(
                new CategoryIndicatorView.DropDownCatsClickListener() {
            @Override
            public void onCatClick(int index) {
                // Index comes from the drop-down list and is bounds-checked in the recorder
                // method.
                recordBrickMainDropDownCatClickEvent(index);
            }
        });
        mCategoryIndicatorView.setOnTabSelectedListener(new CategoryIndicatorView.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(final int position) {
                // Logs the click, then returns true to the indicator.
                recordBrickMainTabClickEvent(position);
                return true;
            }
        });
        mCategoryIndicatorView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (positionOffset == 0) { // 静止状态时不刷新
                    return;
                }
                // Prepares the neighbour being dragged into view before it settles. For example,
                // dragging from page 3 toward 2 reports position 2 while the current item is 3, so
                // page 2 reloads if marked and gets a visible hint. Dragging from 3 toward 4
                // reports position 3, so page 4 is prepared if it is below the page count.
                if ((mViewPager != null && mPagerAdapter != null)) {
                    int currentItem = mViewPager.getCurrentItem();

                    if (currentItem > position) {
                        if (--currentItem >= 0) {
                            refreshFragment(currentItem);
                            setFragmentVisibleHint(currentItem);
                        }
                    } else if (currentItem == position) {
                        if (++position < mPagerAdapter.getCount()) {
                            refreshFragment(position);
                            setFragmentVisibleHint(position);
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position,this);
                // Keeps the indicator highlight in step with swipes as well as clicks.
                mSelectedPosition = position;
                mCategoryIndicatorView.updateSelectedId(mSelectedPosition);

                // The flag flips only on the first move away from the default, and stays set until
                // the next rebuild consumes it.
                if (!mUseCurrentSelectedPosition) {
                    if (position != mDefaultSelectedPosition) {
                        mUseCurrentSelectedPosition = true;
                    }
                }
                // The page may not be generated yet. In that case generateFragmentItem sets
                // visibility and mCurrentFragment itself when it builds the selected position.
                Fragment fragment = mFragmentArray.get(position);
                if (fragment != null) {
                    mCurrentFragment = (BaseFragment) fragment;
                    refreshFragment(position);
                    mCurrentFragment.setUserVisibleHint(true);
                    if (fragment instanceof IBrickMainProductsFragment) {
                        // Only product pages report scroll positions to the footprint controller.
                        if (mFootprintController != null) {
                            mFootprintController.setCurrentPosition(position);
                        }
                    }
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mCategoryIndicatorView.setOnDisplayListener(new ImageTabIndicator.OnDisplayListener() {
            @Override
            public void onItemDisplay(int position) {
                // Display events are sent once per tab index; mMagicList holds a null entry for
                // each null item, so its indices line up with mCategoryList.
                if (null != mDisplayRecorder
                        && mCategoryList != null
                        && mCategoryList.get(position) != null
                        && mMagicList != null) {
                    mDisplayRecorder.record(mCategoryList.size(),
                            mMagicList.get(position),
                            String.valueOf(mCategoryList.get(position).getId()),
                            position);
                }
            }
        });

        // updateCategories makes the bar visible again when non-empty data arrives.
        if (mCategoryList.isEmpty()) {
            mCategoryIndicatorView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns one entry per input item, null for a null item or a missing action, so indices match
     * the category list.
     */
    private List<String> generateMagicList(List<CatsItemBean> catsItems) {
        List<String> magicList = new ArrayList<>();
        for (int i = 0; i < catsItems.size(); i++) {
            if (catsItems.get(i) != null) {
                String magic = getMagic(catsItems.get(i).getAction());
                magicList.add(magic);
            } else {
                magicList.add(null);
            }
        }

        return magicList;
    }

    /**
     * Only raises the hint; the page being left is not told it became hidden here.
     */
    private void setFragmentVisibleHint(int position) {
        Fragment fragment = mFragmentArray.get(position);
        if (fragment != null) {
            fragment.setUserVisibleHint(true);
        }
    }

    /**
     * Logs only when the item's link carries a non-empty magic value.
     */
    private void recordBrickMainTabClickEvent(int position) {
        if (mCategoryList.get(position) == null) {
            return;
        }
        String magic = getMagic(mCategoryList.get(position).getAction());
        if (!TextUtils.isEmpty(magic)) {
            HashMap<String, String> eventParams = new HashMap<>();
            eventParams.put("btn_name", "catclick");
            eventParams.put("magic", magic);
            // Evaluated left to right, so the int sum comes first. Position 2 of 7 gives "3/7", a
            // one-based position over the total.
            eventParams.put("dpt", position + 1 + "/" + mCategoryList.size());
            UserActLogCenter.onEvent(VelronoApplication.instance,
                    "btn_click",
                    eventParams);
        }
    }

    /**
     * Same event shape as a tab click, with its own button name, after the index is checked
     * against the list.
     */
    private void recordBrickMainDropDownCatClickEvent(int position) {
        if (position < 0 || position >= mCategoryList.size()
            || mCategoryList.get(position) == null) {
            return;
        }

        String magic = getMagic(mCategoryList.get(position).getAction());
        if (!TextUtils.isEmpty(magic)) {
            HashMap<String, String> eventParams = new HashMap<>();
            eventParams.put("btn_name", "morecatclick");
            eventParams.put("magic", magic);
            eventParams.put("dpt", (position + 1) + "/" + mCategoryList.size());
            UserActLogCenter.onEvent(VelronoApplication.instance,
                    "btn_click",
                    eventParams);
        }
    }

    /**
     * Returns the magic query parameter of the action link, or null when there is no action. A
     * null link makes Uri.parse throw, and a non-hierarchical link makes getQueryParameter throw.
     * Both are logged and give null.
     */
    private static String getMagic(SuperfanActionBean catsItem) {
        if (catsItem == null) {
            return null;
        }
        String temp = catsItem.getLink();
        try {
            return Uri.parse(temp).getQueryParameter("magic");
        } catch (Exception e) {
            VelronoLog.e(TAG, "getMagic: link = " + temp);
            return null;
        }
    }

    /**
     * One-shot refresh: the fragment leaves the marked set before reloading, so each mark causes
     * at most one reload, with no search id.
     */
    public void refreshFragment(int position) {
        Fragment fragment = mFragmentArray.get(position);
        if (fragment != null && mToRefreshSet.contains(fragment)) {
            mToRefreshSet.remove(fragment);
            refreshFragment(fragment, null);
        }
    }

    /**
     * Re-asserts visibility of the current page whenever this container becomes visible.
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
        // Before any page was selected, falls back to the fragment at the pager's current item so
        // the hidden state still reaches a page.
        if (mCurrentFragment == null && mViewPager != null) {
            int index = mViewPager.getCurrentItem();
            Fragment fragment = mFragmentArray.get(index);
            if (fragment != null) {
                mCurrentFragment = (BaseFragment) fragment;
            }
        }
        if (mCurrentFragment != null) {
            mCurrentFragment.setUserVisibleHint(!hidden);
        }
    }

    /**
     * Style fields are stored first so the updateIndicatorConfig call inside the overload below
     * pushes them with the new config.
     */
    public void updateCategories(String searchId, @NonNull CatsBean catsBean, boolean withRefresh) {
        mCatsBgBean = catsBean.getBgBean();
        mCatsSeparatorBean = catsBean.getSeparator();
        mCatsDivideEqually = catsBean.getDivideEqually();
        updateCategories(searchId, catsBean.getList(), catsBean.getCatsConf(), withRefresh);
    }

    /**
     * Decides between clearing, refreshing in place, and a full rebuild. The config is pushed to
     * the indicator in every case that has an activity.
     */
    public void updateCategories(String searchId, List<CatsItemBean> newCats, CatsConfigBean confBean,
                                  boolean withRefresh) {
        // Without an activity nothing is applied, because building children needs the activity.
        if (getActivity() == null) {
            return;
        }
        mCatsConfigBean = confBean;
        updateIndicatorConfig();
        // An empty or null list removes all pages and hides the tab bar.
        if (newCats == null || newCats.isEmpty()) {
            clearFragments();
            if (mCategoryIndicatorView != null) {
                mCategoryIndicatorView.setVisibility(View.GONE);
            }
            return;
        }
        boolean needRebuild = needRebuildFragments(newCats);
        recordBuildFragments(needRebuild, withRefresh);
        // Same list in the same order, and no force flag: existing pages are kept and only
        // reloaded when asked.
        if (!needRebuild) {
            if (withRefresh) {
                refresh(searchId);
            } else {
                VelronoLog.d("huaice", "test 不需要重新进行数据");
            }
            return;
        }

        rebuildFragments(newCats, searchId);

        if (mCategoryIndicatorView != null) {
            mCategoryIndicatorView.setVisibility(View.VISIBLE);
            mCategoryIndicatorView.updateCatsData(newCats, mSelectedPosition);
            updateCatsHeight();
        }

        // The selected item's fragment is built now and cached in the item map. When the new
        // adapter reaches that position, populateFragment returns this same instance, which
        // already has the visible hint.
        BaseFragment currentFragment = populateFragment(
                mCategoryList.get(mSelectedPosition));
        if (currentFragment != null) {
            currentFragment.setUserVisibleHint(true);
        }
        // At this point the map holds only the selected page, so only that page gets the stored
        // session state here. Later pages get it in generateFragmentItem.
        updateSessionFragmentState(mSessionState);

    }

    /**
     * Logs whether categories caused a rebuild and whether a refresh was requested.
     */
    private void recordBuildFragments(boolean needRebuild, boolean withRefresh) {
        HashMap<String, String> params = new HashMap<>();
        params.put("rebuild", String.valueOf(needRebuild));
        params.put("refresh", String.valueOf(withRefresh));
        UserActLogCenter.onEvent(getActivity(), "build_cat_fragment", params);
    }

    /**
     * A force-selected item always triggers a rebuild, even for an identical list, so the forced
     * tab is applied again on every update.
     */
    private boolean needRebuildFragments(List<CatsItemBean> newCats) {
        return !Utils.isListEqualWithOrder(mCategoryList, newCats)
                || findForceSelectedPosition(newCats) >= 0;
    }

    /**
     * Chooses the new selected index while mCategoryList still holds the old data. A force flag
     * wins outright. Otherwise, if the user had moved, the old selected category is looked up by
     * id. For example, if the user is on C in [A, B, C] and the new list is [C, A, B] with no
     * flags, the new index is 0. With no match, the selected flag or 0 is used.
     */
    private void refreshSelectPos(@Nonnull List<CatsItemBean> newCategories) {
        CatsItemBean currentCatSelected;
        // An old index beyond the list, such as after a clear, means there is no category to carry
        // over.
        if (mSelectedPosition >= mCategoryList.size()) {
            currentCatSelected = null;
        } else {
            currentCatSelected = mCategoryList.get(mSelectedPosition);
        }
        int newSelectedPosition = -1;
        int temp = findForceSelectedPosition(newCategories);
        if (temp >= 0) {
            newSelectedPosition = temp;
            mDefaultSelectedPosition = newSelectedPosition;
        } else {
            if (mUseCurrentSelectedPosition) {
                newSelectedPosition = findIndexInCategories(newCategories, currentCatSelected);
                mUseCurrentSelectedPosition = false;
            }
            temp = findSelectedPosition(newCategories);
            if (newSelectedPosition < 0) {
                newSelectedPosition = (temp >= 0) ? temp : 0;
            }
            mDefaultSelectedPosition = (temp >= 0) ? temp : 0;
        }
        mSelectedPosition = newSelectedPosition;
    }
    
    /**
     * Replaces every page. The selection is computed first because it reads the old list, which is
     * overwritten below.
     */
    private void rebuildFragments(@Nonnull List<CatsItemBean> newCategories, String searchId) {
        refreshSelectPos(newCategories);

        VelronoLog.d(TAG, "updateCategories: newSelectedPosition = " + mSelectedPosition);
        // Only the newly selected item receives the search id as its scene key.
        CatsItemBean catsItemBean = newCategories.get(mSelectedPosition);
        if (catsItemBean != null) {
            catsItemBean.setSceneParamsKey(searchId);
        }

        mMagicList = generateMagicList(newCategories);
        // Old children are removed synchronously, before the new adapter is attached, so none of
        // them remain when it instantiates items. State loss is allowed, so this also runs after
        // the state has been saved.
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
        mCategoryList.addAll(newCategories);
        // A fresh adapter is created instead of notifying the old one, so the pager rebuilds from
        // position zero with the new list.
        mPagerAdapter = new SessionPagerAdapter(getChildFragmentManager(), mCategoryList);
        if (mViewPager != null) {
            mViewPager.setAdapter(mPagerAdapter);
            mViewPager.requestLayout();
        }
    }

    /**
     * Sets the bar to 62dp when the indicator shows subtitles, otherwise to 44dp.
     */
    private void updateCatsHeight() {
        if (mCategoryIndicatorView != null && mCategoryIndicatorView.getIndicator() != null) {
            boolean isShowSubTitles = mCategoryIndicatorView.getIndicator().shouldShowSubTitles();
            ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) mCategoryIndicatorView.getLayoutParams();
            layoutParams.height = isShowSubTitles ? Utils.dip2px(62) : Utils.dip2px(44);
            mCategoryIndicatorView.invalidate();
        }
    }

    /**
     * Pushes whatever config and style fields are currently stored, so callers assign those fields
     * before calling.
     */
    private void updateIndicatorConfig() {
        if (mCategoryIndicatorView != null) {
            mCategoryIndicatorView.updateCatsConfig(mCatsConfigBean);
            mCategoryIndicatorView.updateCatsStyle(mCatsBgBean, mCatsSeparatorBean, mCatsDivideEqually);
        }
    }

    /**
     * Removes every child page and resets selection and the current page. The adapter is kept and
     * notified, and it sees the emptied shared list.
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
        mCurrentFragment = null;
        mSelectedPosition = 0;
        if (mPagerAdapter != null) {
            mPagerAdapter.notifyDataSetChanged();
        }
        if (mCategoryIndicatorView != null) {
            mCategoryIndicatorView.notifyIndicatorDataSetChanged();
        }
    }

    /**
     * Matches on id rather than equality and returns the first match, or -1 for a null target or
     * list.
     */
    private int findIndexInCategories(List<CatsItemBean> newCategories, CatsItemBean target) {
        if (target == null || newCategories == null) {
            return -1;
        }
        for (int i = 0; i < newCategories.size(); i++) {
            if (newCategories.get(i) != null && newCategories.get(i).getId() == target.getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * First item whose selected flag is 1, or -1 if none.
     */
    private int findSelectedPosition(List<CatsItemBean> catsItemBeans) {
        if (catsItemBeans == null) {
            return -1;
        }
        for (int i = 0; i < catsItemBeans.size(); i++) {
            CatsItemBean bean = catsItemBeans.get(i);
            if (bean != null && bean.getSelected() == 1) {
                return i;
            }
        }
        return -1;
    }

    /**
     * First item whose force-selected flag is 1, or -1 if none.
     */
    private int findForceSelectedPosition(List<CatsItemBean> data) {
        if (data == null) {
            return -1;
        }
        for (int i = 0; i < data.size(); i++) {
            CatsItemBean catsItem = data.get(i);
            if (catsItem != null && catsItem.getForceSelected() == 1) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Creates pages on demand and shares one recycled view pool across all product pages.
     */
    private class SessionPagerAdapter extends BaseFragmentPagerAdapter<CatsItemBean> {

        /**
         * Pool shared by every product page this adapter creates, so item views can be reused
         * between pages.
         */
        private final RecyclerView.RecycledViewPool mSFMixedRecyclerViewPool = new RecyclerView.RecycledViewPool();

        SessionPagerAdapter(FragmentManager fm, List<CatsItemBean> items) {
            super(fm, items);
        }

        /**
         * Gets the fragment from the item cache or the builder, and substitutes an empty
         * BaseFragment when none is built, so the pager always has a page. The fragment is
         * recorded under its position. Product pages are wired with the shared pool, session
         * state, stickiness and a scroll listener, and web pages are marked as nested.
         */
        @Override
        protected Fragment generateFragmentItem(int position) {
            CatsItemBean catsItemBean = mItems.get(position);
            BaseFragment fragment = populateFragment(catsItemBean);

            if (fragment == null) {
                fragment = new BaseFragment();
            }

            mFragmentArray.put(position, fragment);
            if (fragment instanceof IBrickMainProductsFragment) {
                IBrickMainProductsFragment productsFragment = (IBrickMainProductsFragment) fragment;
                productsFragment.setRecyclerViewPool(mSFMixedRecyclerViewPool);
                productsFragment.updateSessionState(mSessionState);
                productsFragment.setSticked(mSticked);
                if (mFootprintController != null) {
                    productsFragment.setViewScrollListener(
                            mFootprintController.createScrollListener(position));
                }
            }

            if (fragment instanceof NestedWebViewFragment) {
                NestedWebViewFragment webViewFragment = (NestedWebViewFragment) fragment;
                webViewFragment.setNested(true);
            }

            // The selected position becomes current and visible as soon as it is built, which
            // covers pages not yet generated when selection happened.
            if (position == mSelectedPosition) {
                fragment.setUserVisibleHint(true);
                mCurrentFragment = fragment;
                if (mFootprintController != null) {
                    mFootprintController.setCurrentPosition(position);
                }

            }

            return fragment;
        }

        /**
         * Makes the pager treat every page as gone on notifyDataSetChanged, so clearFragments and
         * removeWebViewFragments cause pages to be re-instantiated.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Only product pages go through the base destroy path. Other pages stay in the child
         * manager when scrolled away, and an IllegalStateException from the base call is
         * swallowed.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                Fragment fragment = (Fragment) object;
                if (fragment instanceof IBrickMainProductsFragment) {
                    super.destroyItem(container, position, object);
                }
            } catch (IllegalStateException e) {
                // ignored
            }
        }
    }

    /**
     * Web pages are discarded so they are rebuilt on their next display. The current page reloads
     * now with the search id; if it was a web page, mCurrentFragment is null by then and only a
     * log line results. Other pages are marked for a deferred reload, but product pages only if
     * they have started.
     */
    public void refresh(String searchId) {
        removeWebViewFragments();

        refreshFragment(mCurrentFragment, searchId);

        for (BaseFragment fragment : mFragmentMap.values()) {
            if (fragment == mCurrentFragment) {
                continue;
            }
            if (fragment instanceof IBrickMainProductsFragment) {
                if (((IBrickMainProductsFragment) fragment).isStarted()) {
                    mToRefreshSet.add(fragment);
                }
            } else {
                mToRefreshSet.add(fragment);
            }
        }
    }

    /**
     * Collects web pages first and removes their keys afterwards, so the map is not changed while
     * it is being iterated. Each one is also dropped from the position map and the child manager.
     */
    private void removeWebViewFragments() {
        List<BaseFragment> list = new ArrayList<>();
        List<CatsItemBean> keys = new ArrayList<>();
        for (CatsItemBean item : mFragmentMap.keySet()) {
            BaseFragment fragment = mFragmentMap.get(item);
            if (fragment instanceof IWebViewUI) {
                list.add(fragment);
                keys.add(item);
            }
        }
        for (CatsItemBean item : keys) {
            mFragmentMap.remove(item);
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (BaseFragment fragment : list) {
            int index = mFragmentArray.indexOfValue(fragment);
            if (index >= 0) {
                mFragmentArray.removeAt(index);
            }
            transaction.remove(fragment);
        }
        transaction.commitNowAllowingStateLoss();

        if (mCurrentFragment instanceof IWebViewUI) {
            mCurrentFragment = null;
        }

        // The adapter is notified only when something was removed, which re-creates pages through
        // the POSITION_NONE rule.
        if (mPagerAdapter != null && !list.isEmpty()) {
            mPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Web pages reload without the search id, and product pages receive it. Any other fragment
     * type is only logged.
     */
    public void refreshFragment(Fragment fragment, String searchId) {
        if (fragment != null) {
            if (fragment instanceof IWebViewUI) {
                VelronoLog.d(TAG, "refresh: IWebViewUI");
                ((IWebViewUI) fragment).refresh();
            } else if (fragment instanceof IBrickMainProductsFragment) {
                VelronoLog.d(TAG, "refresh: NineMainProductsFragment");
                ((IBrickMainProductsFragment) fragment).refresh(searchId);
            } else {
                VelronoLog.d(TAG, "refresh: unable to refresh fragment: "
                        + fragment.getClass().getSimpleName());
            }
        } else {
            VelronoLog.d(TAG, "refreshFragment: fragment null!");
        }
    }

    /**
     * Returns the cached fragment for the item, or builds one with its own copy of the arguments.
     * A null result is not cached, so the next call tries the builder again.
     */
    private BaseFragment populateFragment(CatsItemBean item) {
        if (item == null) {
            return null;
        }

        if (mFragmentMap.containsKey(item)) {
            return mFragmentMap.get(item);
        }

        Bundle args = mArguments != null ? new Bundle(mArguments) : new Bundle();

        BaseFragment fragment = SuperfanFragmentBuilder.buildFragmentByCat(getActivity(), item, args, mDefaultLc,
                mIFragmentListener);
        if (fragment != null) {
            mFragmentMap.put(item, fragment);
        }
        return fragment;
    }

    /**
     * Only product pages can scroll to top; other pages ignore the request.
     */
    public void scrollToTop() {
        if (mCurrentFragment instanceof IBrickMainProductsFragment) {
            ((IBrickMainProductsFragment)mCurrentFragment).scrollToTop();
        }
    }

    /**
     * Delegates to the current page and reports false when there is none.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        if (mCurrentFragment != null) {
            return mCurrentFragment.canScrollVertically(direction);
        }
        return false;
    }

    /**
     * White with the given alpha: 0 is fully transparent and 255 is opaque.
     */
    private void setTabBackgroundAlpha(int alpha) {
        if (mCategoryIndicatorView != null) {
            final int bgColor = Color.argb(alpha, 255, 255, 255);
            mCategoryIndicatorView.setBackgroundColor(bgColor);
        }
    }

    /**
     * Animates the alpha from 0 to 255 over FADE_DURATION.
     */
    public void fadeInTabBarBackground() {
        mFadeAnimator = ValueAnimator.ofInt(0, 255);
        mFadeAnimator.setDuration(FADE_DURATION);
        mFadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                setTabBackgroundAlpha(value);
            }
        });
        mFadeAnimator.start();
    }

    /**
     * Animates the alpha from 255 down to 0 over FADE_DURATION.
     */
    public void fadeOutTabBarBackground() {
        mFadeAnimator = ValueAnimator.ofInt(255, 0);
        mFadeAnimator.setDuration(FADE_DURATION);
        mFadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                setTabBackgroundAlpha(value);
            }
        });
        mFadeAnimator.start();
    }

    /**
     * Cancels first so a running fade cannot overwrite the fixed alpha on its next frame.
     */
    public void showWhiteTabBarBackground() {
        cancelAnimation();
        setTabBackgroundAlpha(255);
    }

    public void showDefaultTabBarBackground() {
        cancelAnimation();
        setTabBackgroundAlpha(0);
    }

    public void cancelAnimation() {
        if (mFadeAnimator != null) {
            mFadeAnimator.cancel();
            mFadeAnimator = null;
        }
    }

    /**
     * Needs onCreateView to have run, because the line view is only assigned there.
     */
    public void showTabBarBottomLine() {
        mIndicatorBottomLine.setVisibility(View.VISIBLE);
    }

    public void hideTabBarBottomLine() {
        mIndicatorBottomLine.setVisibility(View.INVISIBLE);
    }

    /**
     * -1 until setSessionState is called; every product page gets the stored value when it is
     * created.
     */
    private int mSessionState = -1;

    public void setSessionState(int state) {
        mSessionState = state;
        updateSessionFragmentState(state);
    }

    /**
     * Reaches only pages in the item cache, and only product pages.
     */
    private void updateSessionFragmentState(int state) {
        for (BaseFragment value : mFragmentMap.values()) {
            if (value != null
                    && value instanceof IBrickMainProductsFragment) {
                ((IBrickMainProductsFragment) value).updateSessionState(state);
            }
        }
    }

    /**
     * Stored so that product pages created later start with the same sticky state.
     */
    private boolean mSticked;

    public void notifyScrollChanged() {
        if (mCurrentFragment instanceof IBrickMainProductsFragment) {
            ((IBrickMainProductsFragment) mCurrentFragment).notifyScrollChanged();
        }
    }

    /**
     * Applies stickiness to the current product page and to the tab bar; other pages get it when
     * they are generated.
     */
    public void setSticked(boolean sticked) {
        mSticked = sticked;
        if (mCurrentFragment instanceof IBrickMainProductsFragment) {
            ((IBrickMainProductsFragment) mCurrentFragment).setSticked(sticked);
        }
        if (mCategoryIndicatorView != null) {
            mCategoryIndicatorView.setSticked(sticked);
        }
    }

    /**
     * Optional. It must be set before pages are generated for their scroll listeners to be
     * attached.
     */
    private FootprintController mFootprintController;

    public void setFootprintController(FootprintController footprintController) {
        this.mFootprintController = footprintController;
    }

    public OnCategoryToggleListener getOnCategoryToggleListener() {
        return mOnCategoryToggleListener;
    }

    public void setOnCategoryToggleListener(OnCategoryToggleListener listener) {
        mOnCategoryToggleListener = listener;
    }

    /**
     * Lets the host react to the tab bar's toggle button and to its expand and collapse.
     */
    public interface OnCategoryToggleListener {
        void onCategoryToggleClick(IEventOuterHandledListener listener);
        void onCategoryExpanded();
        void onCategoryCollapsed();
    }

    /**
     * Sends one display event per tab index for the lifetime of this recorder. A rebuild does not
     * reset it, so a new list does not re-log indices already seen.
     */
    private static class TabDisplayRecorder {
        private static final String UA_PREFIX = "mhome_";
        private HashSet mIndexs = new HashSet();

        public TabDisplayRecorder() {
        }

        /**
         * Skips indices already logged and items with an empty id. The position string is
         * one-based over the total; for example, index 0 of 5 gives "1/5".
         */
        public void record(int totalnumber, String magic, String id, int index) {
            if (!mIndexs.contains(index) && !TextUtils.isEmpty(id)) {
                DisplayEventParam displayEventParam = new DisplayEventParam();
                displayEventParam.setSubEventId(UA_PREFIX + magic);
                displayEventParam.setIds(id + ":" + "a");
                displayEventParam.setDpt((index + 1) + "/" + totalnumber);
                UserActLogCenter.onEvent(VelronoApplication.instance, displayEventParam);
                mIndexs.add(index);
                VelronoLog.e("sheng1", "index:" + index);
            }
        }
    }

    /**
     * The lifecycle overrides below only wrap the superclass call with performance tracing session
     * calls.
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.velrono.android.module.main.brick.BrickMainPagerFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.velrono.android.module.main.brick.BrickMainPagerFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.velrono.android.module.main.brick.BrickMainPagerFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.velrono.android.module.main.brick.BrickMainPagerFragment");
    }

    /**
     * Reports the visibility change to the tracing session, then applies it normally.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
