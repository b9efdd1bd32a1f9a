/*
 * Shows every search category as a vertical tab list beside a pager that holds one detail fragment
 * per category. The category list is loaded only when the host calls runAfterFragmentVisible, and
 * only on the first call or after a failed load. Either a cached or a remote result rebuilds the
 * pager through updateViewPager, which also rebinds the tab indicator. Page fragments are built
 * lazily and kept in a position-keyed SparseArray. Lifecycle callbacks are wrapped in
 * tracing-session begin and end calls.
 */
package com.velrono.android.module.superfan.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.interfaces.SuperfanFragmentInterface;
import com.velrono.android.basicarc.model.SFSearchCatDataProvider;
import com.velrono.android.basicarc.model.bean.SFSearchCat;
import com.velrono.android.basicarc.model.bean.SFSearchCats;
import com.velrono.android.basicarc.model.bean.TabBean;
import com.velrono.android.basicarc.ui.activity.base.BaseFragment;
import com.velrono.android.basicarc.ui.activity.base.BaseSfActivity;
import com.velrono.android.basicarc.ui.view.customPagerIndicator.VerticalTabPageIndicator;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.model.DataProviderCallback;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.List;

@NBSInstrumented
public class SuperfanSearchAllCategorysFragment extends BaseFragment implements SuperfanFragmentInterface {
    public static final int PRE_LOAD_FRAGMENT_SIZE = 3;
    public NBSTraceUnit _nbs_trace;
    private VerticalTabPageIndicator mCategoryTabPageIndicator;
    private ViewPager mCategoryDetailViewpager;
    private List<SFSearchCat> mCategoryDataList;
    private SFSearchCatDataProvider mProvider;
    private SparseArray<Fragment> mFragments;
    private FragmentScollListener mFragmentScollListener;
    /**
     * Set when a load reports an error and cleared only by a remote success, so the next
     * runAfterFragmentVisible retries the load.
     */
    private boolean mGetDataError = false;


    @Override
    public void setHasBottomBar(boolean hasBttomBar) {

    }

    @Override
    public void runAfterFragmentVisible() {
        // A new provider is made on the first call and again after an error. A successful load
        // leaves mProvider set, so later visibility changes do not fetch again.
        if (mGetDataError || mProvider == null) {
            mProvider = new SFSearchCatDataProvider(getActivity());
            mProvider.loadSFSearchCats(new DataProviderCallback<SFSearchCats>() {
                @Override
                public void onRemoteDataSuccess(SFSearchCats sfSearchCats) {
                    // Only the remote result clears the flag. A cache hit alone still lets the
                    // next visible call fetch again if an error came first.
                    mGetDataError = false;
                    onUpdateUIWithData(sfSearchCats);
                }

                @Override
                public void onCacheDataSuccess(SFSearchCats sfSearchCats) {
                    // A cache hit hides the spinner without checking isVisible(), unlike the begin
                    // and finish callbacks.
                    if (getActivity() != null && getActivity() instanceof BaseSfActivity) {
                        ((BaseSfActivity)getActivity()).hideProgressBar();
                    }
                    onUpdateUIWithData(sfSearchCats);
                }

                // Both success paths share this helper, so cached data fills the pager at once and
                // a later remote result rebuilds it.
                public void onUpdateUIWithData(SFSearchCats sfSearchCats) {
                    updateViewPager(sfSearchCats.getCats());
                }

                @Override
                public void onFeatchDataFinished() {
                    // The spinner is touched only while this fragment is visible, so a background
                    // load does not show or hide the host's shared progress bar.
                    if (getActivity() != null && getActivity() instanceof BaseSfActivity && isVisible()) {
                        ((BaseSfActivity)getActivity()).hideProgressBar();
                    }
                }

                @Override
                public void onFeatchDataError(int i, String s) {
                    mGetDataError = true;
                    // An empty or null message gives no toast, but the error flag is still set.
                    if (!TextUtils.isEmpty(s)) {
                        VelronoToast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFeatchDataBegin() {
                    if (getActivity() != null && getActivity() instanceof BaseSfActivity && isVisible()) {
                        ((BaseSfActivity)getActivity()).showProgressBar();
                    }
                }
            });
        }
    }

    @Override
    public void updateTabBean(TabBean bean){
    }

    @Override
    public void setFragmentScollListener(FragmentScollListener mFragmentScollListener) {
        this.mFragmentScollListener = mFragmentScollListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tracing begin and end calls bracket the whole view build.
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.velrono.android.module.superfan.ui.fragment.SuperfanSearchAllCategorysFragment", container);
        View view = inflater.inflate(R.layout.fragment_superfan_search_category, container, false);
        mCategoryTabPageIndicator = (VerticalTabPageIndicator) view.findViewById(R.id.superfan_search_tab_categroy);
        // The cast needs both views' parent in the inflated layout to be a LinearLayout, or it
        // throws ClassCastException.
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) mCategoryTabPageIndicator.getLayoutParams();
        // The width from the layout is rescaled from its design value by screen density, so the
        // tab column keeps its share of the screen.
        lp1.width = Utils.getPxByScreenWidth(lp1.width, VelronoApplication.SCREEN_DENSITY);
        mCategoryTabPageIndicator.setLayoutParams(lp1);
        mCategoryDetailViewpager = (ViewPager) view.findViewById(R.id.superfan_search_tab_category_brand);
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) mCategoryDetailViewpager.getLayoutParams();
        // Both pager margins are scaled the same way, so they keep their proportion to the tab
        // column.
        lp2.leftMargin = Utils.getPxByScreenWidth(lp2.leftMargin, VelronoApplication.SCREEN_DENSITY);
        lp2.rightMargin = Utils.getPxByScreenWidth(lp2.rightMargin, VelronoApplication.SCREEN_DENSITY);
        mCategoryDetailViewpager.setLayoutParams(lp2);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.velrono.android.module.superfan.ui.fragment.SuperfanSearchAllCategorysFragment");
        return view;
    }

    private void updateViewPager(List<SFSearchCat> beans) {
        // A null list leaves the pager and its current pages as they are.
        if (beans == null)
            return;
        mCategoryDataList = beans;
        // Each rebuild drops the old fragment cache. Its capacity is the category count, for
        // example 5 for five categories.
        mFragments = new SparseArray<Fragment>(mCategoryDataList.size());
        // The adapter uses the child fragment manager, so page fragments belong to this fragment
        // and are restored with it. It must be set before the indicator is bound, because the
        // indicator reads tabs from the pager's adapter.
        mCategoryDetailViewpager.setAdapter(new TabDetailAdapter(getChildFragmentManager()));
        mCategoryTabPageIndicator.setViewPager(mCategoryDetailViewpager);
    }

    public class TabDetailAdapter extends FragmentPagerAdapter {
        FragmentManager fm;

        public TabDetailAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public int getCount() {
            // The count always reflects the latest list, since updateViewPager replaces
            // mCategoryDataList before it sets the adapter.
            return mCategoryDataList.size();
        }


        @Override
        public Fragment getItem(int i) {
            // FragmentPagerAdapter calls getItem only when its manager holds no fragment for the
            // page. The cache then avoids building a second instance for a position seen since the
            // last rebuild.
            Fragment fragment = mFragments.get(i);
            return  fragment != null ? fragment : buildFragment(i);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mCategoryDataList.get(position).getName();
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is reported as changed, so a data-set change makes the pager destroy and
            // re-create all pages instead of keeping stale ones.
            return POSITION_NONE;
        }

        public String getPageId(int position){
            // Only the upper bound is checked. With five categories, getPageId(5) returns "" while
            // getPageId(4) returns the fifth id.
            if (position >= getCount()){
                return "";
            }
            return mCategoryDataList.get(position).getId();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The parent may hand back a fragment the manager already held rather than calling
            // getItem. The category is pushed on every instantiation, so even a reused page shows
            // the current data.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            ((SuperfanSearchCategoryDetailFragment) fragment).updateCurrentCategory(mCategoryDataList.get(position));
            return fragment;
        }
    }

    /**
     * The scroll listener is copied in when the page is built. A listener set later through
     * setFragmentScollListener reaches only pages built afterward.
     */
    private Fragment buildFragment(int position) {
        SuperfanSearchCategoryDetailFragment fragment = new SuperfanSearchCategoryDetailFragment();
        fragment.setFragmentScollListener(mFragmentScollListener);
        mFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the provider and clearing the field ends any pending load. A later
        // runAfterFragmentVisible would then build a new provider.
        if (mProvider != null) {
            mProvider.destroy();
            mProvider = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        // When the fragment leaves view, any spinner it started is hidden, because the load
        // callbacks skip hiding it while the fragment is not visible.
        if (!isVisibleToUser) {
            if (getActivity() != null && getActivity() instanceof BaseSfActivity) {
                ((BaseSfActivity)getActivity()).hideProgressBar();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public boolean hasBottomBar() {
        return false;
    }

    @Override
    public void onHideBottomBar() {

    }

    @Override
    public void onShowBottomBar() {

    }

    @Override
    public void onTouch() {

    }

    @Override
    public void updateCats() {

    }

    @Override
    public void onPause() {
        // The tracing session is paused before the superclass pause, with the current visibility
        // passed along.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // The resume and start hooks bracket the superclass call with the tracing session's begin
        // and end markers.
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.velrono.android.module.superfan.ui.fragment.SuperfanSearchAllCategorysFragment");

        super.onResume();

        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.velrono.android.module.superfan.ui.fragment.SuperfanSearchAllCategorysFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.velrono.android.module.superfan.ui.fragment.SuperfanSearchAllCategorysFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.velrono.android.module.superfan.ui.fragment.SuperfanSearchAllCategorysFragment");
    }
}
