/*
 * Shows the signed-in user's visited-item history as a paged list. On activity creation the views
 * are wired up and page 1 is loaded, and scrolling to the bottom requests further pages.
 * GetVisitedHistoryTask merges ids stored in a local database with the in-memory
 * VelronoApplication.tbidBuffer, saves that buffer, DES-encodes the merged id list and asks
 * VelronoApi for one page of items. Results return through a HomeSearchTaobaoRequestListener built
 * in loadTaobaoData, which replaces or appends adapter rows and swaps in the no-result stub when
 * the first page is empty. Tapping a row runs its action, or opens its target url, going through a
 * login screen first when OAuth is not valid.
 */
package com.velrono.android.basicarc.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.ItemBean;
import com.velrono.android.basicarc.model.bean.SearchResultExtraData;
import com.velrono.android.basicarc.model.provider.VelronoDbHandler;
import com.velrono.android.basicarc.model.provider.MonitorDatabase;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.TbVisitHistoryParam;
import com.velrono.android.basicarc.ui.activity.base.BaseFragment;
import com.velrono.android.basicarc.ui.activity.base.BaseListFragment;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.ui.view.EasyListView;
import com.velrono.android.basicarc.ui.view.TbSearchResultProductAdapter;
import com.velrono.android.basicarc.util.DES;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.login.activity.WebLoginActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class TbVisitHistoryFragment extends BaseFragment {

    public NBSTraceUnit _nbs_trace;
    private ViewStub mViewStub;
    private View mSearchResultPullDownView;
    private EasyListView mSearchResultListView;
    private BaseSherlockActivity mContext;
    /**
     * Holds the most recent page task; loadTaobaoData and the scroll listener check its status so
     * only one request runs at a time.
     */
    private GetVisitedHistoryTask mSearchTaobaoTask;
    private TbSearchResultProductAdapter mResultAdapter;
    /**
     * mCurrentPageNum is the 1-based page last requested; mTotalPageNum is the upper bound for
     * paging and is set only when a first-page load returns rows.
     */
    private int mCurrentPageNum = 1, mTotalPageNum;
    private SearchResultExtraData mExtraData;
    /**
     * Largest last-visible list position seen so far; only the scroll listener writes it.
     */
    private int mPosition;
    /**
     * Remembers the tapped row so onActivityResult can resume the same navigation after a login
     * returns.
     */
    private ItemBean mCurrentItem;

    /**
     * Callbacks the page task uses to report back to the fragment; loadTaobaoData supplies an
     * implementation whose only non-empty method is onSuccess.
     */
    private interface HomeSearchTaobaoRequestListener{

        void onTaskBegin();

        void onTaskFinished();

        void onSuccess(BaseListFragment.ListData<ItemBean> list, int totalPageNum);

        void onAnyError(SearchResultExtraData extraData);

        void onCancelled();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseSherlockActivity, otherwise this cast throws ClassCastException.
        mContext = (BaseSherlockActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.velrono.android.basicarc.ui.fragment.TbVisitHistoryFragment", container);
        View v = inflater.inflate(R.layout.fragment_tb_visited,
                container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.velrono.android.basicarc.ui.fragment.TbVisitHistoryFragment");
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views and the adapter must exist before the first load, because the success callback
        // writes to both.
        initContentView();
        loadTaobaoData(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initContentView() {
        View rootView = getView();
        // Without a root view nothing is wired, and the adapter and list fields stay null.
        if (rootView == null) {
            return;
        }
        mSearchResultPullDownView = rootView
                .findViewById(R.id.fragment_home_search_result_pulldownview);
        mViewStub = (ViewStub) rootView
                .findViewById(R.id.fragment_home_search_no_result);
        mSearchResultListView = (EasyListView) rootView
                .findViewById(R.id.fragment_home_search_result_listview);
        // Starts with no items; rows arrive later through updateItemList or appendItemList.
        mResultAdapter = new TbSearchResultProductAdapter(mContext, null);
        mSearchResultListView.setAdapter(mResultAdapter);
        mSearchResultListView.setOnScrollListener(new SearchResultScroolListener());
        mSearchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                ItemBean item = mResultAdapter.getItem(position);
                // A position with no backing item is ignored, and the instrumentation exit is
                // still recorded before returning.
                if (item == null) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }

                // Stored before branching so a later login result can replay this choice.
                mCurrentItem = item;
                if (item.getAction() != null) {
                    doAction(item);
                } else {
                    toProUrl();
                }
                NBSActionInstrumentation.onItemClickExit();
            }

        });
    }

    private void doAction(ItemBean item) {
        // Only the "yyg" product style passes a null third argument; every other style passes
        // "search_super_and", and both branches pass the same remaining values.
        if ("yyg".equals(item.getProductstyleType())) {
            Utils.doAction(
                    (BaseSherlockActivity) getActivity(),
                    item.getAction(),
                    null, 0,
                    4);
        } else {
            Utils.doAction(
                    (BaseSherlockActivity) getActivity(),
                    item.getAction(),
                    "search_super_and", 0,
                    4);
        }
    }

    private void toProUrl() {
        ItemBean item = mCurrentItem;
        if (item == null) {
            return;
        }
        String url = item.getTargeturl();
        long numId = item.getId();

        // Opening the url needs valid OAuth; otherwise a login screen is started and this item
        // stays in mCurrentItem.
        if (Utils.isUserOAuthValid()) {
            try {
                Bundle b = new Bundle();
                b.putString("url", url);
                // The lc value is VelronoConfig.VELRONO_LC with "_my_viewlogs" appended.
                String lc = VelronoConfig.VELRONO_LC + "_my_viewlogs";
                b.putString("lc", lc);
                b.putLong("num_id", numId);
                b.putInt("style", 2);
                b.putString("uuid", ((BaseSherlockActivity) getActivity())
                        .pageProperty.getUuid());
                ((BaseSherlockActivity) getActivity()).getActivityHelper()
                        .goUrl(b, true);

            } catch (Exception e) {
                // Any failure while building the bundle or navigating is printed and dropped, so a
                // tap can silently do nothing.
                e.printStackTrace();
            }
        } else {
            Intent loginIntent = new Intent(getActivity(), WebLoginActivity.class);
            // Request code 0 matches the only case handled in onActivityResult.
            startActivityForResult(loginIntent, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // On success the saved item is replayed the same way a tap is. toProUrl checks
                // auth again, so if OAuth is still invalid the login screen opens again.
                if (resultCode == Activity.RESULT_OK) {
                    if (mCurrentItem != null) {
                        if (mCurrentItem.getAction() != null) {
                            doAction(mCurrentItem);
                        } else {
                            toProUrl();
                        }
                    }
                } else {
                    // oauth verify fail, notify user
                    VelronoToast.makeText(getActivity(),
                            getString(R.string.msg_no_auth_error), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void hideViewStub() {
        // Null checks cover the case where initContentView returned early.
        if (mSearchResultPullDownView != null && mViewStub != null) {
            mSearchResultPullDownView.setVisibility(View.VISIBLE);
            mViewStub.setVisibility(View.GONE);
        }
    }

    private void showViewStub() {
        // Hides the list and inflates the no-result layout in place of the stub.
        mSearchResultPullDownView.setVisibility(View.GONE);
        mViewStub.inflate();
    }

    /**
     * onResume true reloads from page 1 and replaces the rows; false moves to the next page and
     * appends it.
     */
    private void loadTaobaoData(final boolean onResume) {
        // A running task wins: this call is dropped rather than queued, and the page counter is
        // not changed.
        if (mSearchTaobaoTask != null && mSearchTaobaoTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        if (onResume) {
            mCurrentPageNum = 1;
        } else {
            // Example: with mCurrentPageNum 3 and mTotalPageNum 3, the counter becomes 4, the
            // check fails and no request is sent. The counter stays at 4, which also stops the
            // scroll listener from calling again.
            mCurrentPageNum++;
            if (mCurrentPageNum > mTotalPageNum) {
                return;
            }
        }

        mSearchTaobaoTask = new GetVisitedHistoryTask(mContext, new HomeSearchTaobaoRequestListener() {

            @Override
            public void onTaskBegin() {

            }

            @Override
            public void onTaskFinished() {

            }

            @Override
            public void onSuccess(BaseListFragment.ListData<ItemBean> list, int totalPageNum) {
                // A null list on a first-page load shows the empty view. On a later page it falls
                // through with no rows, and nothing changes.
                if (list != null) {
                    mExtraData = list.getSearchResultExtraData();
                } else if (onResume) {
                    // show no result view
                    showViewStub();
                    return;
                }

                List<ItemBean> dataset = null;
                if (list != null) {
                    dataset = list.getDataset();
                }
                // Only a non-empty page hides the empty view. An empty later page leaves the
                // existing rows alone.
                if (dataset != null && dataset.size() > 0) {
                    hideViewStub();
                    if (onResume) {
                        // The page bound is taken only from first-page results, so appended pages
                        // never change it.
                        mTotalPageNum = totalPageNum;

                        mResultAdapter.updateItemList(dataset);
                        mResultAdapter.updateExtraData(mExtraData);
                        // The whole list is invalidated because the items were replaced, not
                        // extended.
                        mResultAdapter.notifyDataSetInvalidated();
                    } else {
                        // Later pages are appended after the existing rows, and a plain change
                        // notification refreshes the view.
                        mResultAdapter.appendItemList(dataset);
                        mResultAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (onResume) {
                        showViewStub();
                    }
                }
            }

            @Override
            public void onAnyError(SearchResultExtraData extraData) {

            }

            @Override
            public void onCancelled() {

            }

        }, mCurrentPageNum);
        // Sets the same page number the constructor already received.
        mSearchTaobaoTask.setPageIndex(mCurrentPageNum);
        mSearchTaobaoTask.execute2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.velrono.android.basicarc.ui.fragment.TbVisitHistoryFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.velrono.android.basicarc.ui.fragment.TbVisitHistoryFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(),
                        "com.velrono.android.basicarc.ui.fragment.TbVisitHistoryFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.velrono.android.basicarc.ui.fragment.TbVisitHistoryFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    private class SearchResultScroolListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {

            // Loads only when no task is running and the last visible row is the last row in the
            // list. Example: first visible 10, visible count 5 and total 15 gives 10 + 5 == 15,
            // which counts as the bottom.
            if ((mSearchTaobaoTask == null || mSearchTaobaoTask.getStatus() != AsyncTask.Status.RUNNING)
                    && (firstVisibleItem + visibleItemCount == totalItemCount)) {
                // The counter must still be below the bound. With a bound of 3, pages 2 and 3 are
                // fetched, and at page 3 this check stops further calls.
                if (mCurrentPageNum != 0
                        && mCurrentPageNum < mTotalPageNum) {
                    loadTaobaoData(false);
                }
            }
            int pos = view.getLastVisiblePosition();
            if (pos > mPosition) {
                mPosition = pos;
            }
        }
    }

    private class GetVisitedHistoryTask extends
            FLGenericTask<BaseListFragment.ListData<ItemBean>> {

        private HomeSearchTaobaoRequestListener mListener;
        private int mPageIndex;
        private BaseSherlockActivity mContext;

        public GetVisitedHistoryTask(Context context, HomeSearchTaobaoRequestListener listener, int pageIndex) {
            super(context);
            mPageIndex = pageIndex;
            mListener = listener;

            mContext = (BaseSherlockActivity) context;
        }

        public void setPageIndex(int pageIndex) {
            mPageIndex = pageIndex;
        }

        @Override
        protected BaseListFragment.ListData<ItemBean> getContent() throws HttpException {

            // The table is created if missing. UNIQUE(id_value) ON CONFLICT REPLACE makes
            // re-inserting an existing id replace its row, so stored ids never repeat. Rows carry
            // the user id in uid.
            MonitorDatabase db = new MonitorDatabase(getActivity(), "visited_taobao");
            db.createTable("CREATE TABLE IF NOT EXISTS visited_taobao_id (id INTEGER PRIMARY KEY AUTOINCREMENT,id_value TEXT,uid TEXT,UNIQUE (id_value) ON CONFLICT REPLACE)");
            // Stored ids are read before the buffer is saved, so localData reflects only what
            // earlier loads wrote.
            ArrayList<String> localData = VelronoDbHandler.instance()
                    .getTbIdsData(db.getWritableDatabase(), String.valueOf(VelronoApplication.userAuthdata.id));

            ArrayList<String> toSaveData = new ArrayList<>();
            // The buffer's ids are copied into a new list, and that list is what saveTbIds
            // receives.
            for (String tbId : VelronoApplication.tbidBuffer) {
                toSaveData.add(tbId);
            }

            VelronoDbHandler.instance().saveTbIds(getActivity(), db.getWritableDatabase(),
                    toSaveData, String.valueOf(VelronoApplication.userAuthdata.id));

            // merge stored and buffered ids, keeping each id only at its latest position
            List<String> allData = new ArrayList<>();
            // Example: stored [a, b, c] with buffer [b, d] gives [a, b, c] after this loop, then
            // [a, c, b] when b is moved, then [a, c, b, d] once d is added.
            for (int i = 0; i < localData.size(); i++) {
                String value = localData.get(i);
                if (allData.contains(value)) {
                    allData.remove(value);
                }
                allData.add(value);
            }
            for (int i = 0; i < VelronoApplication.tbidBuffer.size(); i++) {
                String value = VelronoApplication.tbidBuffer.get(i);
                if (allData.contains(value)) {
                    allData.remove(value);
                }
                allData.add(value);
            }

            // With no ids at all, no request is made and null is returned, which onSuccess turns
            // into an empty list.
            if (allData.size() == 0) {
                return null;
            }

            StringBuilder tbIds = new StringBuilder();
            // Joins the ids from last to first with commas, so [a, c, b, d] becomes "d,b,c,a".
            // Buffered ids therefore come first, and no comma trails the end.
            for (int i = allData.size() - 1; i >= 0; i--) {
                tbIds.append(allData.get(i));
                if (i > 0) {
                    tbIds.append(",");
                }
            }


            try {
                // The comma-joined id string is DES-encoded before it goes into the request
                // parameters along with the page index.
                TbVisitHistoryParam param = new TbVisitHistoryParam(getActivity(), mPageIndex,
                        DES.encode("DES_KEY_PLACEHOLDER", tbIds.toString()));
                param.setApi("http://api.example/fn/mobileapi/i/item/userItemHistory");
                return VelronoApi.getInstance(getActivity()).getTbVisitHistory(param);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onSuccess(BaseListFragment.ListData<ItemBean> result) {
            // A null result is turned into an empty ListData, so the listener never receives null
            // from this path. It then takes the first-page empty-view branch or does nothing.
            if (result == null) {
                result = new BaseListFragment.ListData<>(new ArrayList());
            }
            if (mListener != null) {
                // The result's total count is passed on as the total-page bound that the fragment
                // uses for paging.
                mListener.onSuccess(result, result.getTotalCnt());
            }
        }

        @Override
        protected void onAnyError(int resultStat, String msg) {
            // Any non-empty message is shown to the user, whatever the status code.
            if (!TextUtils.isEmpty(msg)) {
                VelronoToast.makeText(mContext, msg, Toast.LENGTH_SHORT)
                        .show();
            }
            // Only status 10000 is forwarded to the listener, with a fresh empty
            // SearchResultExtraData.
            if (resultStat == 10000) {
                SearchResultExtraData exData = new SearchResultExtraData();
                if (mListener != null) {
                    mListener.onAnyError(exData);
                }
            }

        }

        @Override
        protected void onTaskBegin() {
            if (mListener != null) {
                mListener.onTaskBegin();
            }
        }

        @Override
        protected void onTaskFinished() {
            if (mListener != null) {
                mListener.onTaskFinished();
            }
        }

        @Override
        protected void onCancelled() {
            // The base cancellation handling runs before the listener is told.
            super.onCancelled();
            if (mListener != null) {
                mListener.onCancelled();
            }
        }
    }
}
