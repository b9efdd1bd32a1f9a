/*
 * Shows one search category as a list, with a banner header on top and then, for each area of the
 * category, a title row followed by rows of up to three items. The category arrives through
 * updateCurrentCategory, and CategoryDetailAdapter flattens it into CatItemData rows; the rows are
 * rebuilt whenever a different category object is set while the list exists. Banner data is
 * fetched once the fragment becomes visible, through SFSearchCatDataProvider. It is then wrapped
 * into ad model objects and handed both to AdActivityController and to the header banner view.
 * While the list scrolls, an estimated vertical offset built from cached row heights is reported
 * to mFragmentScollListener.
 */
package com.velrono.android.module.superfan.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.interfaces.RefreshSfSearchItemView;
import com.velrono.android.basicarc.model.SFSearchCatDataProvider;
import com.velrono.android.basicarc.model.bean.BannerList;
import com.velrono.android.basicarc.model.bean.SFSearchArea;
import com.velrono.android.basicarc.model.bean.SFSearchCat;
import com.velrono.android.basicarc.model.bean.SFSearchItem;
import com.velrono.android.basicarc.network.requestParam.GetBannerParam;
import com.velrono.android.basicarc.ui.view.SfSearchCatDetailItemView;
import com.velrono.android.basicarc.ui.view.SfSearchCatDetailTitleView;
import com.velrono.android.basicarc.util.ModelAdapter;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.ad.AdActivityController;
import com.velrono.android.module.ad.AdUtils;
import com.velrono.android.module.ad.banner2.AdBannerView;
import com.velrono.android.module.ad.model.bean.AdArea;
import com.velrono.android.module.ad.model.bean.AdGroup;
import com.velrono.android.module.ad.model.bean.AdPos;
import com.velrono.android.module.ad.model.bean.AdStruct;
import com.velrono.android.module.ad.view.AdEventInfo;
import com.velrono.android.module.ad.view.PathInfo;
import com.velrono.android.module.model.DataProviderCallback;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@NBSInstrumented
public class SuperfanSearchCategoryDetailFragment extends BaseSuperfanFragment {

    public NBSTraceUnit _nbs_trace;
    /**
     * Category currently shown; updateCurrentCategory compares it by reference, and while it is
     * null runAfterFragmentVisible loads nothing.
     */
    private SFSearchCat mCatData;
    private ListView mCategoryListView;
    private FrameLayout mHeaderViewLayout;
    private AdBannerView mBannerView;
    private SFSearchCatDataProvider mProvider;
    private CategoryDetailAdapter mAdapter;
    /**
     * Set when the last banner fetch failed, so the next visible pass builds a new provider and
     * retries; a remote success clears it.
     */
    private boolean mGetDataError = false;
    /**
     * Built together with each new provider from the ad position of the current category id;
     * updateBannerView relies on it being set before any banner result arrives.
     */
    private AdActivityController mAdActivityController;
    /**
     * 已经显示过的条目的高度.
     */
    private SparseArray<Integer> listViewItemHeights = new SparseArray<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void runAfterFragmentVisible() {
        if (mCatData == null) {
            return;
        }
        // Fetches only on the first visible pass or after a failure; once a remote result
        // succeeds, later passes keep the existing banner without a new request.
        if (mGetDataError || mProvider == null) {
            mProvider = new SFSearchCatDataProvider(getActivity());

            AdPos adPos = AdUtils.getAdPos("sfs_cat_", mCatData.getId());
            mAdActivityController = new AdActivityController(getActivity(), adPos);
            // The banner may not exist yet if this runs before the view is created, and
            // buildBannerView does not attach the callback itself.
            if (mBannerView != null) {
                mBannerView.setCallback(mAdActivityController.getGroupViewCallback());
            }

            GetBannerParam param = new GetBannerParam(getActivity());
            param.setPos(adPos.getPosStr());
            param.setApi("http://api.banner.example/app/v2/banner.htm");

            mProvider.loadSFSearchBanner(param, new DataProviderCallback<BannerList>() {
                @Override
                public void onFeatchDataBegin() {
                    // no op
                }

                @Override
                public void onFeatchDataFinished() {
                    // no op
                }

                @Override
                public void onCacheDataSuccess(BannerList result) {
                    // Cached banners are shown as they are; the display controller is reset only
                    // for fresh remote data.
                    updateBannerView(result);
                }

                @Override
                public void onRemoteDataSuccess(BannerList result) {
                    mGetDataError = false;
                    mAdActivityController.resetAdDisplayController();
                    updateBannerView(result);
                }

                @Override
                public void onFeatchDataError(int code, String message) {
                    // Only flags the failure; whatever banner is already on screen stays.
                    mGetDataError = true;
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.velrono.android.module.superfan.ui.fragment.SuperfanSearchCategoryDetailFragment", container);
        View view = inflater.inflate(R.layout.fragment_superfan_search_category_detail, container, false);

        mCategoryListView = (ListView) view.findViewById(R.id.lv_category_detail);
        createAdapter();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.velrono.android.module.superfan.ui.fragment.SuperfanSearchCategoryDetailFragment");
        return view;
    }

    private void createAdapter() {
        if (mAdapter == null) {
            mAdapter = new CategoryDetailAdapter(getActivity());
        }

        if (mCatData != null) {
            mAdapter.addData(mCatData);
        }
        // Receives the same object as mCatData here, so it returns at once and the adapter is not
        // filled twice.
        updateCurrentCategory(mCatData);
        // The header is added before setAdapter; on older platform levels ListView rejects
        // addHeaderView once an adapter is set.
        buildBannerView();
        mCategoryListView.setAdapter(mAdapter);

        int catTabWidth = getResources().getDimensionPixelSize(R.dimen.sf_search_cat_tab_width);
        int catItemImgWidth = getResources().getDimensionPixelSize(R.dimen.sf_search_cat_item_img_width);
        // Splits the width left after the tab column and three item images into four equal gaps,
        // two of which become side padding; for example, a 1080 px screen with converted widths of
        // 200 and 240 gives (1080 - 200 - 720) / 4 = 40 px.
        int paddingH = (VelronoApplication.SCREEN_WIDTH - Utils.getPxByScreenWidth(catTabWidth, VelronoApplication.SCREEN_DENSITY) - 3 * Utils.getPxByScreenWidth(catItemImgWidth, VelronoApplication.SCREEN_DENSITY)) / 4;
        mCategoryListView.setPadding(paddingH, 0, paddingH, 0);
        mCategoryListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mFragmentScollListener != null) {
                    // The horizontal offset is always 0; only the estimated vertical offset is
                    // passed on.
                    mFragmentScollListener.onScroll(0, getScrollY());
                }
            }
        });
    }

    /**
     * 获取ListView的偏移量
     */
    private int getScrollY() {
        View c = mCategoryListView.getChildAt(0); //this is the first visible row
        if (c == null) {
            return 0;
        }
        // Starts from the part of the first visible row scrolled above the top, as a positive
        // number.
        int scrollY = -c.getTop();
        //add all heights of the views that are gone
        listViewItemHeights.put(mCategoryListView.getFirstVisiblePosition(), c.getHeight());
        // Positions whose height was never recorded add nothing; for example, rows of 100 and 120
        // px above a first row scrolled 30 px give 100 + 120 + 30 = 250.
        for (int i = 0; i < mCategoryListView.getFirstVisiblePosition(); ++i) {
            if (listViewItemHeights.get(i) != null) // (this is a sanity check)
                scrollY += listViewItemHeights.get(i); //add all heights of the views that are gone
        }
        return scrollY;
    }

    private void buildBannerView() {
        // The first call builds the header frame with the banner inside; when the view is
        // recreated, the existing frame and banner are reused and the banner is restarted, since
        // onDestroyView stopped it.
        if (mBannerView == null) {
            mHeaderViewLayout = new FrameLayout(getActivity());
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            mHeaderViewLayout.setLayoutParams(lp);
            FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp2.topMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.sf_search_cat_headerview_margin_top);

            View view = LayoutInflater.from(getContext()).inflate(R.layout.banner_view_layout, null);
            mBannerView = (AdBannerView) view.findViewById(R.id.bannerView);
            mBannerView.setImagePlaceHolder(getResources().getDrawable(R.drawable.banner_bg));
            mBannerView.setPadding(0, Utils.getPxByScreenWidth(10), 0, 0);
            // Starts empty, so nothing shows until updateBannerView supplies a group.
            mBannerView.updateWithItems(Collections.emptyList());
            mHeaderViewLayout.addView(mBannerView, lp2);
        } else {
            mBannerView.start();
        }
        // Runs on every call because each onCreateView produces a new ListView.
        mCategoryListView.addHeaderView(mHeaderViewLayout);
    }

    private void updateBannerView(BannerList bannerData) {
        if (mBannerView == null) {
            return;
        }
        AdGroup adGroup = convertToAdGroup(bannerData);
        // Missing data or a zero gethDw value hides the whole banner instead of showing an empty
        // frame.
        if (adGroup == null || adGroup.gethDw() == 0) {
            mBannerView.setVisibility(View.GONE);
            return;
        }

        // Overrides the position that convertToAdGroup copied from the banner list.
        adGroup.setPos("sfs_cat_");

        ArrayList<AdGroup> adGroupList = new ArrayList<>();
        adGroupList.add(adGroup);

        // The single group is wrapped in an area inside a struct, the shape processAdStruct takes.
        AdArea adArea = new AdArea();
        adArea.setGroups(adGroupList);
        AdStruct adStruct = new AdStruct();

        List<AdArea> adAreaList = new ArrayList<>(2);
        adAreaList.add(adArea);
        adStruct.setAreas(adAreaList);

        // The controller receives the struct first; then the banner view displays the same group
        // object, starts, and is made visible again in case an earlier result hid it.
        mAdActivityController.processAdStruct(adStruct);

        mBannerView.updateAdGroup(adGroup);
        mBannerView.start();
        mBannerView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns null for null input; otherwise it copies frames, size and position from the banner
     * list into a group with style "1". The same PathInfo is set on both the event info and the
     * group, and the event info's address is left null.
     */
    public AdGroup convertToAdGroup(BannerList bannerList) {
        if (bannerList == null) {
            return null;
        }

        AdGroup adGroup = new AdGroup();
        adGroup.setStyle("1");
        adGroup.setFrames(ModelAdapter.bannersToAdFrames(bannerList.getBannerList()));
        adGroup.setWidth(bannerList.getWidth());
        adGroup.setHeight(bannerList.getHeight());
        adGroup.setPos(bannerList.getPos());

        AdEventInfo adEventInfo = new AdEventInfo();
        PathInfo pathInfo = new PathInfo(1, 1);
        adEventInfo.setAddress(null).setPath(pathInfo);
        adGroup.setAddress(adEventInfo).setPath(pathInfo);

        return adGroup;
    }

    @Override
    public void onDestroyView() {
        // Stops the banner together with the view; buildBannerView restarts it if the view is
        // created again.
        super.onDestroyView();
        if (mBannerView != null) {
            mBannerView.stop();
        }
    }

    public void updateCurrentCategory(SFSearchCat categoryData) {
        // Reference check, so passing the same object again does not rebuild the rows even if its
        // contents changed.
        if (mCatData == categoryData) {
            return;
        }
        mCatData = categoryData;
        // Before onCreateView the category is only stored; createAdapter fills the adapter from it
        // later.
        if (mCategoryListView != null && mCatData != null) {
            mAdapter.addData(mCatData);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mProvider != null) {
            mProvider.destroy();
            // Nulled so that a later runAfterFragmentVisible would build a fresh provider.
            mProvider = null;
        }
        if (mAdActivityController != null) {
            mAdActivityController.destroy();
        }
    }

    /**
     * Flattens one category into rows: for each area a title row, then item rows holding
     * columnNumber items each, with the last row taking the remainder.
     */
    private class CategoryDetailAdapter extends BaseAdapter {
        private Context context;
        private List<CatItemData> dataList = new ArrayList<>();
        private int columnNumber;

        public CategoryDetailAdapter(Context context, int columnNumber) {
            this.context = context;
            this.columnNumber = columnNumber;
        }


        public CategoryDetailAdapter(Context context) {
            this(context, 3);
        }

        public void addData(SFSearchCat curCat) {
            List<SFSearchArea> areas = curCat.getAreas();
            // Replaces the rows of any earlier category rather than appending to them.
            dataList.clear();
            for (SFSearchArea area : areas) {
                addTitleData(area);
                addItemData(area, curCat.getId());
            }
            notifyDataSetChanged();
        }

        private void addTitleData(SFSearchArea area) {
            CatItemData itemData = new CatItemData();
            itemData.type = CatItemData.TYPE_TITLE_CATEGROY;
            itemData.rawType = area.getType();
            itemData.title = area.getName();
            dataList.add(itemData);
        }

        private void addItemData(SFSearchArea area, String parentId) {
            List<SFSearchItem> items = area.getList();
            int size = items.size();
            // Steps by columnNumber; for 7 items and 3 columns, i runs 0, 3, 6, giving rows of 3,
            // 3 and 1 items.
            for (int i = 0; i < size; i += columnNumber) {
                CatItemData itemData = new CatItemData(columnNumber);
                itemData.type = CatItemData.TYPE_LIST_CATEGROY;
                itemData.rawType = area.getType();
                itemData.parentId = parentId;
                for (int j = 0; j < columnNumber; j++) {
                    if (i + j < size) {
                        itemData.dataList.add(items.get(i + j));
                    } else {
                        break;
                    }
                }
                dataList.add(itemData);
            }
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types, whose ids 0 and 1 equal the type constants returned by
            // getItemViewType, since ListView requires type ids below this count.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return dataList.get(position).type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            switch (type) {
                case CatItemData.TYPE_TITLE_CATEGROY:
                    // A recycled view is reused only when it has the matching class; otherwise a
                    // new one is created.
                    if (convertView == null || !(convertView instanceof SfSearchCatDetailTitleView)) {
                        convertView = new SfSearchCatDetailTitleView(context);
                        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                    }
                    break;
                case CatItemData.TYPE_LIST_CATEGROY:
                    if (convertView == null || !(convertView instanceof SfSearchCatDetailItemView)) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.listview_sf_search_item_view, parent, false);
                    }
                    break;
            }

            // Both row kinds are driven through RefreshSfSearchItemView, and the flag tells the
            // view whether it is the last row of the list.
            RefreshSfSearchItemView searchItemView = (RefreshSfSearchItemView) convertView;
            searchItemView.updateUIByData(dataList.get(position), position == getCount() - 1);

            return convertView;
        }
    }

    /**
     * One list row: a title row built with the no-argument constructor keeps a null dataList,
     * while an item row gets a list sized to the column count.
     */
    public class CatItemData {
        public static final int TYPE_NONE = -1;
        public static final int TYPE_TITLE_CATEGROY = 0;
        public static final int TYPE_LIST_CATEGROY = 1;

        /**
         * Defaults to an item row; addTitleData switches it to a title row.
         */
        public int type = TYPE_LIST_CATEGROY;
        public String parentId;
        public String rawType;
        public String title;
        public ArrayList<SFSearchItem> dataList;

        public CatItemData(int length) {
            dataList = new ArrayList<>(length);
        }

        public CatItemData() {
        }
    }

    /**
     * Instrumentation hooks are called around the super calls in this and the following lifecycle
     * methods.
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }
    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.velrono.android.module.superfan.ui.fragment.SuperfanSearchCategoryDetailFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.velrono.android.module.superfan.ui.fragment.SuperfanSearchCategoryDetailFragment");
    }
    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.velrono.android.module.superfan.ui.fragment.SuperfanSearchCategoryDetailFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.velrono.android.module.superfan.ui.fragment.SuperfanSearchCategoryDetailFragment");
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
