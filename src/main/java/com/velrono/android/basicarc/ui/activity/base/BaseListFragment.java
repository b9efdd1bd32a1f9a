/*
 * Paged list screen on a pull-to-refresh ListView: subclasses supply the adapter and a page
 * loader, and this class handles fetching, the footer, the empty view and clicks. Every load goes
 * through loadNextPage, which runs at most one FetchArrayList at a time. That task calls
 * getListData with the next page number and on success appends rows to mAdapter and advances
 * curPage and totalPage. The scroll listener reads those counters to start the next append at the
 * list bottom, and the task reads them to decide whether the footer stays visible. Pull-to-refresh
 * and loadPage both restart from page one.
 */
package com.velrono.android.basicarc.ui.activity.base;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.SearchResultExtraData;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.ui.adapter.DataAdapter;
import com.velrono.android.basicarc.ui.view.TangFontTextView;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.loader.implement.VelronoImageHandler;
import com.velrono.android.lib.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * DataType is the row type and Adapter the DataAdapter holding those rows; subclasses must
 * implement getListData and getAdapter.
 */
@NBSInstrumented
public abstract class BaseListFragment<DataType, Adapter extends DataAdapter<DataType>> extends BaseFragment {

    public NBSTraceUnit _nbs_trace;

    /**
     * The single load task; loadNextPage and the scroll listeners start or allow a load only when
     * this is null or not RUNNING.
     */
    private FetchArrayList mTask;

    /**
     * curPage counts pages already appended (0 means nothing loaded yet), and totalPage holds
     * getTotalCnt from the latest appended result; more pages load while curPage < totalPage.
     */
    protected int curPage = 0,totalPage = 0;
    /**
     * Static and not final, so changing it changes the page size for every subclass instance.
     */
    protected static int PAGE_SIZE = 40;

    public Adapter mAdapter;

    /**
     * Filled from the first result that carries SearchResultExtraData and kept after that, even
     * across refreshes, because onSuccess assigns it only while it is null.
     */
    protected SearchResultExtraData mExtraData;

    protected PullToRefreshListView mPullRefreshListView;
    public ListView mListView;

    private View emptyView, footer;
    public ViewGroup mRootView;
    private TangFontTextView errorView;

    /**
     * When this argument is true, the empty view is hidden at view creation, but onTaskFinished
     * can still show it later if the adapter is empty.
     */
    public static final String NEED_HIDE_EMPTY = "need_hide_empty";

    @SuppressWarnings("static-access")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }


    protected void setErrorTextView(String errorStr) {
        if (errorView != null) {
            errorView.setText(errorStr);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),"com.velrono.android.basicarc.ui.activity.base.BaseListFragment",container);
        mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_list_general, null);

        mPullRefreshListView = (PullToRefreshListView) mRootView.findViewById(R.id.pull_refresh_list);

        // Pull-to-refresh stamps the current date and time as the last-updated label and reloads
        // from page one with refresh set, so old rows stay until new data arrives and no progress
        // bar is shown.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 获取时间,并设置时间显示
                String label = DateUtils.formatDateTime(getActivity(),
                        VelronoUtils.getCurrentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // 刷新列表
                loadNextPage(false,false,true);
            }
        });
        mListView = mPullRefreshListView.getRefreshableView();
        mListView.setSelector(R.drawable.selector_list_item_bg);

        emptyView = mRootView.findViewById(R.id.emptyView);
        errorView = (TangFontTextView) mRootView.findViewById(R.id.itemsEmptyListView);

        if (getArguments() != null && getArguments().getBoolean(NEED_HIDE_EMPTY)) {
            emptyView.setVisibility(View.GONE);
        }

        mRootView.findViewById(R.id.listLoadingBar).setVisibility(View.GONE);

        // The footer is added as a selectable list item, so taps on it reach the item click
        // listener; it stays hidden until a successful load reports more pages.
        View view = getActivity().getLayoutInflater().inflate(R.layout.listview_footer, null);
        footer = view.findViewById(R.id.foot);
        mListView.addFooterView(view, null, true);

        footer.setVisibility(View.GONE);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Positions are one ahead of adapter indexes: position 1 maps to item 0, position
                // count+1 is treated as the footer, and anything beyond that falls back to the
                // last item. With 40 rows, tapping 41 appends the next page with the bar shown,
                // and tapping 10 opens item 9.
                if (position==mAdapter.getCount() + 1){
                    loadNextPage(true, true, false);
                } else if (mAdapter.getCount() > 0 && position>mAdapter.getCount()){
                    onContentItemClick(mAdapter.getItem(mAdapter.getCount()-1));
                } else if (mAdapter.getCount() > 0){
                    onContentItemClick(mAdapter.getItem(position - 1));
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            int visibleItemCount; // 给定范围内可见条目

            int visibleLastIndex; // 可见范围的最后一个条目索引

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // 没有任务在执行、停止滑动且滑到最后一项时记录日志

                int lastIndex = mAdapter.getCount() - 1
                        + 1; // 当前最后一个元素的索引值, 即数组中最后一个元素的位置 (最后一项为View)

                // lastIndex equals the adapter count, which is the footer's position under the
                // one-position offset; this branch only logs and does not start a load.
                if ((mTask == null || mTask.getStatus() != AsyncTask.Status.RUNNING)
                        && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && visibleLastIndex == lastIndex) {

                    VelronoLog.d("BaseListFragment", "visibleLastIndex:" + visibleLastIndex);


                }

                switch (scrollState) {
                    // Image requests pause during touch scrolling and flinging and resume on idle;
                    // notifyDataSetChanged then rebinds the rows on screen so they request their
                    // bitmaps.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        mAdapter.setDoBitmapRequest(true);
                        mAdapter.notifyDataSetChanged();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        mAdapter.setDoBitmapRequest(false);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        mAdapter.setDoBitmapRequest(false);
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                this.visibleItemCount = visibleItemCount; // 计算可见范围内可见Item数量
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

                // 1. 当前没有任务在执行
                // 2. 滑到可见范围的最后一项
                // 3. 当前不是第一页（处理网络出错的情况下）
                int lastItem = firstVisibleItem + visibleItemCount;

                // Auto-append starts when the last visible position reaches the total (first
                // visible 30 plus 12 visible equals a total of 42), a page is already loaded, and
                // more remain. With curPage at 0 nothing starts, so a failed first load is not
                // retried by scrolling.
                if ((mTask == null || mTask.getStatus() != AsyncTask.Status.RUNNING)
                        && lastItem == totalItemCount && curPage!=0 && curPage < totalPage) {
                    UserActLogCenter.onEvent(getActivity(), getPageTrackingcode());
                    loadNextPage(true, false, false);
                }

                // Called on every scroll callback after the load check, so subclasses can track
                // scroll depth.
                setDepth(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });

        // The listeners above dereference mAdapter, so getAdapter must return a non-null adapter.
        mAdapter = getAdapter();
        mListView.setAdapter(mAdapter);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),"com.velrono.android.basicarc.ui.activity.base.BaseListFragment");
        return mRootView;
    }

    private class FetchArrayList extends FLGenericTask<ListData<DataType>> {

        private boolean isAppending = false;

        private boolean showBar = false;

        private boolean refresh = false;

        public FetchArrayList(Context context) {
            super(context);
        }

        public FetchArrayList(Context context, boolean isAppending, boolean showBar, boolean refresh) {
            super(context);
            this.isAppending = isAppending;
            this.showBar = showBar;
            this.refresh = refresh;

            // A non-appending load restarts at page one. A plain reload empties the adapter now; a
            // refresh leaves the rows until onSuccess clears them. In both cases the footer stays
            // hidden until a result shows more pages.
            if (!this.isAppending){
                if (!refresh && mAdapter != null)
                    mAdapter.clear();
                curPage = 0;
                footer.setVisibility(View.GONE);
            }
        }

        @Override
        protected ListData<DataType> getContent() throws HttpException {
            // Pages are one-based: with curPage 0 this requests page 1, and after two appended
            // pages it requests page 3.
            return getListData(curPage + 1, PAGE_SIZE);
        }

        @Override
        protected void onTaskBegin() {

            if (showBar)
                showProgressBar();
            emptyView.setVisibility(View.GONE);
        }

        @Override
        protected void onTaskFinished() {
            // Hides the bar whether or not it was shown, ends any pull-to-refresh animation, and
            // shows the empty view only when the adapter holds no rows.
            hideProgressBar();
            mPullRefreshListView.onRefreshComplete();
            if (mAdapter.isEmpty())
                emptyView.setVisibility(View.VISIBLE);
            onDataloaded();
        }

        @Override
        protected void onAnyError(int errorId, String errorMsg) {
            // The toast needs an attached activity and a non-empty message; onError runs either
            // way.
            if (getActivity() != null && !TextUtils.isEmpty(errorMsg)) {
                VelronoToast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
            }
            onError();
        }

        @Override
        protected void onSuccess(ListData<DataType> result) {
            if (result != null) {

                // A missing or empty first page counts as an error and returns before curPage
                // changes, so it stays 0 and scrolling cannot start further loads.
                if ((curPage == 0) && (result.getDataset() == null || result.getDataset().isEmpty())) {
                    onError();
                    return;
                }

                if (refresh)
                    mAdapter.clear();

                if (mExtraData == null){
                    mExtraData = result.getSearchResultExtraData();
                }

                // A non-empty s8gourl hands off to gotoS8, and type 2 does nothing; neither path
                // appends rows or moves curPage or totalPage.
                if (mExtraData != null && !TextUtils.isEmpty(mExtraData.s8gourl) ){
                    gotoS8(mExtraData.s8gourl);
                } else if (mExtraData != null && mExtraData.type == 2){

                } else {
                    mAdapter.append(result.getDataset());
                    // The counters move only when rows are appended: after the first success
                    // curPage is 1, and with a totalCnt of 5 the footer stays visible.
                    curPage++;
                    totalPage = result.getTotalCnt();

                    if (curPage < totalPage) {
                        footer.setVisibility(View.VISIBLE);
                    } else {
                        footer.setVisibility(View.GONE);
                    }
                }

                // Runs for every non-null result that passes the first-page check, including
                // branches that append nothing.
                onDataSuccessloaded();
            } else {
                onError();
            }
        }
    }

    /**
     * 加载第一页数据并显示ProBar
     */
    public void loadPage() {
        loadNextPage(false, true, false);
    }

    protected void loadNextPage(boolean isAppending, boolean showBar, boolean refresh) {
        // A request made while a load is RUNNING is dropped, not queued, so the running task's
        // flags stay in effect.
        if (mTask == null || mTask.getStatus() != AsyncTask.Status.RUNNING) {

            mTask = new FetchArrayList(getActivity(), isAppending, showBar, refresh);
            mTask.execute2();
        }
    }

    protected void gotoS8(String url) {

    }

    /**
     * Receives a one-based page and PAGE_SIZE; the returned totalCnt becomes totalPage and is
     * compared against curPage.
     */
    protected abstract ListData<DataType> getListData(int page, int pageSize) throws HttpException;

    protected abstract Adapter getAdapter();

    protected void onDataSuccessloaded() {
    }

    protected void onDataloaded() {
    }

    protected void onError() {
    }

    /**
     * One page of rows from getListData, with the total used for paging and optional extra data.
     */
    public static class ListData<DataType> implements Serializable {

        private static final long serialVersionUID = -2621973074384475346L;

        private int totalCnt;

        private List<DataType> dataset;

        private String jsonExtra;

        public int getTotalCnt() {
            return totalCnt;
        }

        /**
         * 当前获取到的条目总数
         *
         * @return 当前条数
         */
        public int getCurrentSize() {

            return dataset == null ? 0 : dataset.size();
        }

        public List<DataType> getDataset() {
            return dataset;
        }

        /**
         * Besides replacing the rows, adds page to searchExtraData.count, but only if search extra
         * data is already attached.
         */
        public void setDataset(List<DataType> dataset, int page) {
            this.dataset = dataset;
            if(searchExtraData != null){
                searchExtraData.count += page;
            }
        }

        private Map<String, String> extraData;
        private SearchResultExtraData searchExtraData;

        public ListData(List<DataType> dataset) {
            this.dataset = dataset;
        }

        public ListData(int totalCnt, List<DataType> dataset) {
            this.totalCnt = totalCnt;
            this.dataset = dataset;
        }

        public ListData(int totalCnt, List<DataType> dataset, Map<String, String> extraData) {
            this.totalCnt = totalCnt;
            this.dataset = dataset;
            this.extraData = extraData;
        }

        public ListData(int totalCnt, List<DataType> dataset, SearchResultExtraData searchResultExtraData) {
            this.totalCnt = totalCnt;
            this.dataset = dataset;
            this.searchExtraData = searchResultExtraData;
        }

        public Map<String, String> getExtraData() {
            return extraData;
        }

        public SearchResultExtraData getSearchResultExtraData() {
            return searchExtraData;
        }

        public void setExtraData(Map<String, String> extraData) {
            this.extraData = extraData;
        }

        public void setExtraData(SearchResultExtraData resultExtraData) {
            this.searchExtraData = resultExtraData;
        }

        public DataType getItem(int position) {
            return dataset.get(position);
        }

        public void setJsonExtra(String jsonExtra) {
            this.jsonExtra = jsonExtra;
        }

        public String getJsonExtra() {
            return jsonExtra;
        }
    }

    protected String getPageTrackingcode(){
        return "";
    }

    protected void onContentItemClick(DataType item){

    }

    protected void cancelLoad(){

    }

    @Override
    protected void cancelTask() {
        Utils.cancelTask(mTask);
        super.cancelTask();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    public void showProgressBar() {
        mRootView.findViewById(R.id.listLoadingBar).setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        mRootView.findViewById(R.id.listLoadingBar).setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),"com.velrono.android.basicarc.ui.activity.base.BaseListFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),"com.velrono.android.basicarc.ui.activity.base.BaseListFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(),isVisible());
        // A new image handler is created on each pause just to call clearMemory.
        new VelronoImageHandler(getActivity()).clearMemory();
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),"com.velrono.android.basicarc.ui.activity.base.BaseListFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),"com.velrono.android.basicarc.ui.activity.base.BaseListFragment");

    }

    public ListView getListview(){
        return mListView;
    }

    /**
     * Hook called from onScroll with the same arguments on every scroll; it does nothing by
     * default.
     */
    protected void setDepth(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser,getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
