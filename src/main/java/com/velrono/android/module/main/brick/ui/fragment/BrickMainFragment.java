package com.velrono.android.module.main.brick.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.ui.activity.base.BaseFragment;
import com.velrono.android.lib.R;
import com.velrono.android.module.dataloader.main.MainDataLoaderController;
import com.velrono.android.module.dataloader.main.listener.DefaultDataStateChangedListener;
import com.velrono.android.module.main.brick.BrickMainPagerFragment;
import com.velrono.android.module.main.brick.bean.BrickLayoutBean;
import com.velrono.android.module.main.brick.bean.CatsBean;
import com.velrono.android.module.main.brick.guide.BrickMainGuideManager;
import com.velrono.android.module.main.interfaces.IMainFragment;
import com.velrono.android.module.mainsearch.SearchController;

/**
 * The brick main page: a search bar over the category pages of the brick layout. The pages are
 * built when the first layout arrives and updated with each newer one; a layout from the server
 * also asks for the page guide.
 */
public class BrickMainFragment extends BaseFragment implements IMainFragment {

    private static final String TAG_PAGER = "brick_main_pager";
    private static final String DEFAULT_LC = "brick_main";
    private static final String KEY_CONTAINER_ID = "brick_main_container_id";

    private View mSearchBar;
    private int mContainerId;
    private BrickMainPagerFragment mPagerFragment;

    private final DefaultDataStateChangedListener<BrickLayoutBean> mLayoutListener = new DefaultDataStateChangedListener<BrickLayoutBean>() {
        @Override
        public void onDataChanged(BrickLayoutBean data, boolean isFromCache) {
            showLayout(data, !isFromCache);
            if (!isFromCache && isAdded()) {
                BrickMainGuideManager.getInstance().showDefaultGuide(null);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);

        TextView searchBar = new TextView(inflater.getContext());
        searchBar.setGravity(Gravity.CENTER_VERTICAL);
        searchBar.setPadding(getResources().getDimensionPixelSize(R.dimen.brick_nav_search_normal_height) / 3, 0, 0, 0);
        searchBar.setTextColor(Color.GRAY);
        searchBar.setText(android.R.string.search_go);
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchController.getInstance().goSearch(getActivity(), null);
            }
        });
        root.addView(searchBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.brick_nav_search_normal_height)));
        mSearchBar = searchBar;

        FrameLayout pagerContainer = new FrameLayout(inflater.getContext());
        if (mContainerId == 0) {
            mContainerId = savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTAINER_ID)
                    ? savedInstanceState.getInt(KEY_CONTAINER_ID) : View.generateViewId();
        }
        pagerContainer.setId(mContainerId);
        root.addView(pagerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Fragment restored = getChildFragmentManager().findFragmentByTag(TAG_PAGER);
        if (restored instanceof BrickMainPagerFragment) {
            mPagerFragment = (BrickMainPagerFragment) restored;
        }
        showLayout(MainDataLoaderController.getInstance().getBrickLayoutData(), false);
        MainDataLoaderController.getInstance().getBrickDataCenterManager().addLayoutDataChangeListener(mLayoutListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_ID, mContainerId);
    }

    @Override
    public void onDestroyView() {
        MainDataLoaderController.getInstance().getBrickDataCenterManager().removeLayoutDataChangeListener(mLayoutListener);
        mSearchBar = null;
        super.onDestroyView();
    }

    private void showLayout(BrickLayoutBean layout, boolean withRefresh) {
        CatsBean cats = layout == null ? null : layout.getCats();
        if (cats == null || !isAdded() || getView() == null) {
            return;
        }
        if (mPagerFragment == null) {
            mPagerFragment = new BrickMainPagerFragment(cats, DEFAULT_LC);
            getChildFragmentManager().beginTransaction()
                    .replace(mContainerId, mPagerFragment, TAG_PAGER)
                    .commitAllowingStateLoss();
        } else {
            mPagerFragment.updateCategories(cats.getSceneParamsKey(), cats, withRefresh);
        }
    }

    /** The search bar's top in the window, or -1 before it is laid out. */
    public int getSearchTopHeight() {
        if (mSearchBar == null || mSearchBar.getHeight() == 0) {
            return -1;
        }
        int[] location = new int[2];
        mSearchBar.getLocationInWindow(location);
        return location[1];
    }
}
