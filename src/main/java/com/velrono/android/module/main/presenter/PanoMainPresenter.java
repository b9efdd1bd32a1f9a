package com.velrono.android.module.main.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.interfaces.RecycleItemContract;
import com.velrono.android.basicarc.model.bean.CommonResponseStruct2;
import com.velrono.android.basicarc.model.bean.EntryCoupleBean;
import com.velrono.android.basicarc.model.bean.EntryGroup;
import com.velrono.android.basicarc.model.bean.EntryList;
import com.velrono.android.basicarc.model.bean.NewsInfoBean;
import com.velrono.android.basicarc.network.business.VelronoBusiness;
import com.velrono.android.basicarc.network.http.FLHttpClient;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.requestParam.GetSuperInfoParam;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.loader.IEasyImageFactory;
import com.velrono.android.basicarc.util.loader.IEasyImageHandler;
import com.velrono.android.basicarc.util.loader.implement.MyEasyImageHandler;
import com.velrono.android.module.ad.model.bean.AdArea;
import com.velrono.android.module.ad.model.bean.AdStruct;
import com.velrono.android.module.dataloader.main.MainDataLoaderController;
import com.velrono.android.module.dataloader.main.listener.DefaultDataStateChangedListener;
import com.velrono.android.module.main.bean.FrogBean;
import com.velrono.android.module.main.bean.GuessLikeDataParser;
import com.velrono.android.module.main.bean.GuessLikeResponseBean;
import com.velrono.android.module.main.model.FrogModel;
import com.velrono.android.module.main.model.GuessLikeModel;
import com.velrono.android.module.main.ui.adapter.HomeBaseRecyclerAdpter;
import com.velrono.android.module.main.ui.view.GuessLikeFooterView;
import com.velrono.android.module.main.ui.view.GuessLikeHeaderView;
import com.velrono.android.module.main.ui.view.RecycleFooterView;
import com.velrono.android.module.main.ui.view.RecycleHeaderView;
import com.velrono.android.module.main.ui.view.frog.FrogFooterView;
import com.velrono.android.module.main.ui.view.frog.FrogHeaderView;
import com.velrono.android.module.mainsearch.SearchController;
import com.velrono.android.module.mainsearch.SearchSuggestion;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the vista main tab: the title's entries and their news, the ad areas and quick entries
 * above the list, and page by page the block below them (the frog group when the switch is on,
 * otherwise "guess you like").
 */
public class PanoMainPresenter implements PanoMainContract.Presenter {

    static final int SOURCE_CREATE = 1;
    static final int SOURCE_FOREGROUND = 2;
    static final int SOURCE_ABTEST = 8;
    private static final String KEY_HEADER = "header";
    private static final String KEY_QUICK_ENTRY = "entry";
    private static final String MESSAGE_ENTRY = "message";
    private static final String FROG_API = "http://api.service.example/app/v1/home/frog.htm";
    private static final String GUESS_LIKE_API = "http://api.service.example/app/v1/home/guessLike.htm";
    private static final int PAGE_SIZE = 20;

    private final Activity mActivity;
    private final PanoMainContract.View mView;
    private final PanoMainContract.ViewAdpterListener mAdapterListener;
    private final boolean mHasFrog;
    private final HomeBaseRecyclerAdpter mAdapter;
    private final BlockRecycler mRecycler = new BlockRecycler();
    private INoticeUpdateListener mNoticeUpdateListener;
    private EntryList mQuickEntries;
    private AdStruct mAdStruct;
    private NewsTask mNewsTask;

    public PanoMainPresenter(Activity activity, PanoMainContract.View view,
            PanoMainContract.ViewAdpterListener adapterListener, boolean hasFrog, int frogIconStyle) {
        mActivity = activity;
        mView = view;
        mAdapterListener = adapterListener;
        mHasFrog = hasFrog;
        mAdapter = new HomeBaseRecyclerAdpter(activity, frogIconStyle);
    }

    public void setNoticeUpdateListener(INoticeUpdateListener listener) {
        mNoticeUpdateListener = listener;
    }

    /** Opens what a campaign entry links to. */
    static void openEntry(Context context, EntryCoupleBean bean) {
        Utils.spSave("entry_lasttime_" + bean.getUniqueName(), String.valueOf(System.currentTimeMillis() / 1000), context);
        Utils.openVelronoScheme(context, bean.getKey());
    }

    @Override
    public void firstLoadData() {
        mView.showProgressBar();
        loadEntries(SOURCE_CREATE, false);
        loadAreas(SOURCE_CREATE);
        mRecycler.loadPage(true);
    }

    @Override
    public void pullToRefresh() {
        loadEntries(SOURCE_FOREGROUND, true);
        loadAreas(SOURCE_FOREGROUND);
        mRecycler.loadPage(true);
    }

    @Override
    public void refreshArea() {
        loadAreas(SOURCE_ABTEST);
    }

    @Override
    public void backToForegroundByTime() {
        loadEntries(SOURCE_FOREGROUND, true);
        loadAreas(SOURCE_FOREGROUND);
    }

    @Override
    public void loadMessageNews() {
        EntryCoupleBean message = findMessageEntry();
        if (message == null || message.getAhead() == null || message.getAhead().getNews() == null
                || TextUtils.isEmpty(message.getAhead().getNews().getInfo_url())) {
            return;
        }
        if (mNewsTask != null) {
            mNewsTask.cancelAndClean();
        }
        mNewsTask = new NewsTask(message);
        mNewsTask.execute2();
    }

    @Override
    public void updateSearchSuggestion() {
        SearchSuggestion suggestion = getSuggestion();
        mView.setHint(suggestion != null ? suggestion.getPlaceholder() : null);
    }

    @Override
    public void newButtonClicked(Context context, EntryCoupleBean bean) {
        openEntry(context, bean);
    }

    @Override
    public void searchButtonClick(Context context) {
        SearchController.getInstance().goSearch(mActivity, getSuggestion());
    }

    @Override
    public PanoMainContract.RecyclerContract getRecyclerContract() {
        return mRecycler;
    }

    private SearchSuggestion getSuggestion() {
        return SearchController.getInstance().makeMainSearchSuggestionList(null, null)
                .get(SearchController.DEFAULT_SOURCE);
    }

    private EntryCoupleBean findMessageEntry() {
        EntryList header = MainDataLoaderController.getInstance().getVistaEntryGroup().getEntryListMap().get(KEY_HEADER);
        if (header == null || header.getList() == null) {
            return null;
        }
        for (EntryCoupleBean bean : header.getList()) {
            if (Utils.isStringEqual(bean.getUniqueName(), MESSAGE_ENTRY)) {
                return bean;
            }
        }
        return null;
    }

    private void loadEntries(int source, boolean fromRemote) {
        MainDataLoaderController.getInstance().fetchVistaEntryData(source, fromRemote,
                new DefaultDataStateChangedListener<EntryGroup>() {
                    @Override
                    public void onDataChanged(EntryGroup data, boolean isFromCache) {
                        if (data == null) {
                            return;
                        }
                        mView.updateHeader(data.getEntryListMap().get(KEY_HEADER));
                        mQuickEntries = data.getEntryListMap().get(KEY_QUICK_ENTRY);
                        if (mQuickEntries == null || mQuickEntries.getList() == null || mQuickEntries.getList().isEmpty()) {
                            mAdapterListener.removeQuickEntry();
                        }
                        updateAreaRows();
                        loadMessageNews();
                    }

                    @Override
                    public void onDataFetchFinish() {
                        mView.hideProgressBar();
                    }
                });
    }

    private void loadAreas(int source) {
        MainDataLoaderController.getInstance().fetchVistaActivityData(source, true,
                new DefaultDataStateChangedListener<AdStruct>() {
                    @Override
                    public void onDataChanged(AdStruct data, boolean isFromCache) {
                        mAdStruct = data;
                        List<AdArea> areas = data != null ? data.getAreas() : null;
                        mAdapterListener.onUpdateAdData(areas != null && !areas.isEmpty());
                        updateAreaRows();
                    }

                    @Override
                    public void onDataFetchFinish() {
                        mAdapterListener.notifyAreaUpdate();
                    }
                });
    }

    /** The first ad area (the banner) comes first, then the quick entries, then the other areas. */
    private void updateAreaRows() {
        SparseArray<RecycleItemContract> rows = new SparseArray<>();
        List<AdArea> areas = mAdStruct != null && mAdStruct.getAreas() != null
                ? mAdStruct.getAreas() : new ArrayList<AdArea>();
        int pos = 0;
        for (int i = 0; i < areas.size(); i++) {
            if (i == 1 && mQuickEntries != null) {
                rows.put(pos++, new PanoMainContract.AreaItem(null, mQuickEntries));
            }
            rows.put(pos++, new PanoMainContract.AreaItem(areas.get(i), null));
        }
        if (areas.size() < 2 && mQuickEntries != null) {
            rows.put(pos, new PanoMainContract.AreaItem(null, mQuickEntries));
        }
        mView.updateRecycleView(rows);
    }

    private class NewsTask extends FLGenericTask<NewsInfoBean> {
        private final EntryCoupleBean mEntry;

        NewsTask(EntryCoupleBean entry) {
            super(mActivity.getApplicationContext());
            mEntry = entry;
        }

        @Override
        protected NewsInfoBean getContent() throws HttpException {
            GetSuperInfoParam param = new GetSuperInfoParam(ctx);
            String url = mEntry.getAhead().getNews().getInfo_url();
            param.setUrl(url);
            param.setLast_visit_time_type("0");
            param.setUid(Utils.isUserOAuthValid() ? VelronoApplication.userAuthdata.id + "" : "");
            param.setLast_visit_api_time(Utils.spCheck("entry_lasttime_" + mEntry.getUniqueName(), ctx, "0"));
            param.setApi(url);
            return VelronoBusiness.getInstance(ctx).getSuperInfoBean(param);
        }

        @Override
        protected void onSuccess(NewsInfoBean result) {
            mView.updateTitleNewMessage(result, mEntry);
            mView.updateNews();
            if (mNoticeUpdateListener != null) {
                mNoticeUpdateListener.onNoticeUpdate(result, mEntry);
            }
        }
    }

    /** The paged block: one page task at a time, the next page index going up on success. */
    private class BlockRecycler implements PanoMainContract.RecyclerContract {
        private RecyclerView.LayoutManager mLayoutManager;
        private RecycleHeaderView mHeaderView;
        private PageTask mPageTask;
        private int mNextPage = 1;
        private final IEasyImageFactory mImageFactory = new IEasyImageFactory() {
            @Override
            public IEasyImageHandler createImageHandler() {
                return new MyEasyImageHandler(mActivity);
            }
        };

        void loadPage(boolean firstPage) {
            if (mPageTask != null) {
                mPageTask.cancelAndClean();
            }
            mPageTask = new PageTask(firstPage ? 1 : mNextPage);
            mPageTask.execute2();
        }

        @SuppressWarnings("unchecked")
        void onPageLoaded(int page, RecycleModelContract model) {
            boolean firstPage = page == 1;
            mNextPage = page + 1;
            List<?> items = model.getCurrentProductsList();
            boolean isEnd = mHasFrog ? ((FrogModel) model).isLastPage() : items == null || items.isEmpty();
            if (firstPage) {
                if (mHeaderView == null) {
                    mHeaderView = mHasFrog ? new FrogHeaderView(mActivity) : new GuessLikeHeaderView(mActivity);
                }
                mHeaderView.updateView(model, mImageFactory);
                mAdapter.setBlockHeader(mHeaderView);
                mAdapter.setNewData(items != null ? new ArrayList<Object>(items) : new ArrayList<Object>());
            } else if (items != null) {
                mAdapter.addData(items);
            }
            mAdapter.setHasNextPage(!isEnd);
            mAdapterListener.onUpdateFrogData(model);
            mAdapterListener.updateFooterView(isEnd, model);
            mView.loadPageEnd(firstPage, !isEnd);
        }

        @Override
        public HomeBaseRecyclerAdpter getRecyclerAdpter() {
            return mAdapter;
        }

        @Override
        public RecyclerView.LayoutManager getLayoutManager() {
            if (mLayoutManager == null) {
                mLayoutManager = mHasFrog ? new LinearLayoutManager(mActivity)
                        : new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            }
            return mLayoutManager;
        }

        /** A gap below each item of the block; the header and footer rows take none. */
        @Override
        public RecyclerView.ItemDecoration getItemDecoration() {
            final int gap = Utils.dip2px(mActivity, mHasFrog ? 1f : 5f);
            return new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int pos = parent.getChildAdapterPosition(view);
                    int dataPos = pos - mAdapter.getHeaderLayoutCount();
                    if (dataPos >= 0 && dataPos < mAdapter.getData().size()) {
                        outRect.set(0, 0, mHasFrog ? 0 : gap, gap);
                    }
                }
            };
        }

        @Override
        public RecycleFooterView getFooterView() {
            return mHasFrog ? new FrogFooterView(mActivity) : new GuessLikeFooterView(mActivity);
        }

        @Override
        public int getPreloadCount() {
            return 4;
        }

        @Override
        public void onNextPage() {
            loadPage(false);
        }

        /** A next page still loading is dropped; scrolling to the end asks for it again. */
        @Override
        public void onHiddenChanged() {
            if (mPageTask != null && mPageTask.mPage > 1) {
                mPageTask.cancelAndClean();
                mPageTask = null;
            }
        }

        /** The day changed while away: the block starts again from its first page. */
        @Override
        public void dealBackToForeground() {
            loadPage(true);
        }
    }

    private class PageTask extends FLGenericTask<RecycleModelContract> {
        final int mPage;

        PageTask(int page) {
            super(mActivity.getApplicationContext());
            mPage = page;
        }

        @Override
        protected RecycleModelContract getContent() throws HttpException {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("page", String.valueOf(mPage)));
            params.add(new BasicNameValuePair("page_size", String.valueOf(PAGE_SIZE)));
            String res = new FLHttpClient().post(mHasFrog ? FROG_API : GUESS_LIKE_API, params).asString();
            if (mHasFrog) {
                CommonResponseStruct2 struct = new CommonResponseStruct2(res);
                return struct.isSuccessful() ? new FrogModel(new FrogBean(struct.getData()), mPage == 1) : null;
            }
            GuessLikeResponseBean bean = GuessLikeDataParser.parseGuessLikeBean(res);
            return new GuessLikeModel(bean, mPage == 1);
        }

        @Override
        protected void onSuccess(RecycleModelContract result) {
            if (result != null) {
                mRecycler.onPageLoaded(mPage, result);
            } else {
                mView.loadPageEnd(false, false);
            }
        }

        @Override
        protected void onAnyError(int errorCode, String errorMsg) {
            mView.loadPageEnd(false, false);
        }
    }
}
