/*
 * Runs product searches for a keyword against a normal or a recommendation endpoint, and can run a
 * second request when the first response asks for one. requestSearch builds a MainSearchParam from
 * the request bean and starts a task. When a normal-search response carries a direct value,
 * reRequest sends a second normal or recommendation request. Before that it may capture H5 page
 * data through MainSearchSpider, cached in MainSearchModuleManager under a sourceId_keyword key.
 * Fields carry state between calls: the pbs token from the last response, the current search type,
 * the recommendation URL and the H5 capture in progress. Callers use cancelForKeywordChanged when
 * the keyword changes and destroy when done, and most steps log an event through UserActLogCenter.
 */
package com.velrono.android.module.mainsearch.result2.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.ui.activity.base.BaseActivity;
import com.velrono.android.module.mainsearch.MainSearchModuleManager;
import com.velrono.android.module.mainsearch.MainSearchRecommendTask;
import com.velrono.android.module.mainsearch.MainSearchResultTask;
import com.velrono.android.module.mainsearch.result.bean.MainSearchParam;
import com.velrono.android.module.mainsearch.result.bean.MainSearchPreloadResultBean;
import com.velrono.android.module.mainsearch.result.bean.MainSearchResultBean;

import java.util.HashMap;

public class MainSearchResultProductsModel {
    /**
     * Filter type sent on the param, picked in convertSearchParam from getIsNewFilter: true gives
     * 2, false gives 1.
     */
    private static final int FILTER_TYPE_OLD = 1;
    private static final int FILTER_TYPE_NEW = 2;
    public static final String USER_ACTION_TYPE_API = "api";
    public static final String USER_ACTION_TYPE_RECOMMEND = "recommend";
    private BaseActivity mActivity;
    private MainSearchResultTask mMainSearchResultTask;
    private MainSearchRecommendTask mRecSearchTask;
    private String mRecUrl;
    private String mSearchUrl;
    /**
     * Token taken from the latest successful response (null if the bean was null) and copied onto
     * every later request param while non-empty; cleared only by resetSearchState(true).
     */
    private String mPbs;
    // 1: 普通搜索, 2: 推荐搜索
    private int mSearchType;
    /**
     * Spider and request of the H5 capture now running; the request is set just before the capture
     * starts so re-requests for the same key can attach to it instead of starting another.
     */
    private MainSearchSpider mMainSearchSpider;
    private H5SpiderRequest mCurrentH5SpiderRequest;
    /**
     * Starts true, becomes false after a result is delivered or when built from preload data, and
     * true again in cancelForKeywordChanged.
     */
    private boolean mIsFirstRequestForKey = true;
    /**
     * Only read when logging the start of an H5 capture.
     */
    private String mConfigKey;

    /**
     * 构造函数---仅请求搜索
     *
     * @param activity
     * @param url
     */
    public MainSearchResultProductsModel(BaseActivity activity, String url) {
        mActivity = activity;
        mSearchUrl = url;
        mSearchType = 1;
    }

    /**
     * 构造函数---用于首页搜索清屏时，取预加载的数据初始化
     *
     * @param activity
     * @param url
     * @param preloadData
     */
    public MainSearchResultProductsModel(BaseActivity activity, String url, MainSearchPreloadResultBean preloadData) {
        mActivity = activity;
        mSearchUrl = url;
        mSearchType = 1;
        if (preloadData != null) {
            mSearchType = preloadData.searchType;
            mRecUrl = (mSearchType == 2) ? preloadData.searchUrl : null;
            mPbs = preloadData.resultBean != null ? preloadData.resultBean.getPbs() : null;
            mIsFirstRequestForKey = false;    // 因为使用缓存数据进行的初始化，当然不是“新的”关键字
        }
    }

    /**
     * The current mSearchType picks both the URL (in convertSearchParam) and the task; after a
     * redirect to recommendation it stays 2, so later pages go to mRecUrl. A type other than 1 or
     * 2, possible only from preload data, sends nothing and logs nothing.
     */
    public void requestSearch(@NonNull MainSearchRequestBean requestBean, final MainSearchResultModel.RequestCallback<MainSearchResultBean> callback) {
        MainSearchParam param = convertSearchParam(requestBean);
        switch (mSearchType) {
            case 1:
                requestNormalSearch(param, true, callback);
                recordFirstRequest(param, mSearchType);
                break;
            case 2:
                requestRecSearch(param, callback);
                recordFirstRequest(param, mSearchType);
                break;
        }
    }

    /**
     * Starts a capture with no waiting request, so it only fills the H5 cache for this source and
     * keyword; it also stops any capture already running.
     */
    public void requestH5Spider(String sourceId, String keyword) {
        H5SpiderRequest h5SpiderRequest = new H5SpiderRequest(sourceId, keyword, null);
        requestH5Spider(h5SpiderRequest);
    }

    /**
     * canReRequest is true only for the first request; second requests pass false so a response
     * that again carries a direct value is delivered as is rather than redirected again.
     */
    private void requestNormalSearch(@NonNull final MainSearchParam param, final boolean canReRequest, final MainSearchResultModel.RequestCallback<MainSearchResultBean> callback) {
        cancelNormalSearch();
        if (!TextUtils.isEmpty(mPbs)) {
            param.setPbs(mPbs);
        }
        mMainSearchResultTask = new MainSearchResultTask(
                mActivity,
                param,
                new AbstractController.IAdapter<MainSearchResultBean>() {
                    @Override
                    public void requestStart() {
                    }

                    @Override
                    public void requestSuccess(MainSearchResultBean bean) {

                        // Stored before the redirect check so the second request built from this
                        // response sends the new token.
                        mPbs = (bean == null) ? null : bean.getPbs();
                        // When a second request is started, the callback is handed on to it and is
                        // not called for this first response.
                        if (canReRequest && reRequest(param, bean, callback)) {
                            recordNeedSecondRequest(param, bean);
                        } else {
                            // Result-count logging covers page 1 only, with type 1 meaning the
                            // normal API.
                            mIsFirstRequestForKey = false;
                            if (param.getPage() == 1 && bean != null)
                                recordResultCount(param.getKeyword(), bean.getCount(), 1);
                            if (null != callback)
                                callback.onSuccess(bean, 1);
                        }
                    }

                    @Override
                    public void requestError(int errCode, String errMessage) {
                        if (null != callback)
                            callback.onError(errCode, errMessage, 1);
                    }

                    @Override
                    public void requestEnd() {
                    }
                });
        mMainSearchResultTask.execute2();
    }

    /**
     * Mirrors requestNormalSearch but never redirects: every success goes straight to the callback
     * with type 2.
     */
    private void requestRecSearch(@NonNull final MainSearchParam param, final MainSearchResultModel.RequestCallback<MainSearchResultBean> callback) {
        cancelRecSearch();
        if (!TextUtils.isEmpty(mPbs)) {
            param.setPbs(mPbs);
        }
        // Set here so a redirect from a normal search switches later requests for this keyword to
        // the recommendation path until resetSearchState runs.
        mSearchType = 2;
        mRecSearchTask = new MainSearchRecommendTask(
                mActivity,
                param,
                new AbstractController.IAdapter<MainSearchResultBean>() {
                    @Override
                    public void requestStart() {
                    }

                    @Override
                    public void requestSuccess(MainSearchResultBean bean) {
                        mPbs = (bean == null) ? null : bean.getPbs();
                        mIsFirstRequestForKey = false;
                        if (param.getPage() == 1 && bean != null)
                            recordResultCount(param.getKeyword(), bean.getCount(), 2);
                        if (null != callback)
                            callback.onSuccess(bean, 2);
                    }

                    @Override
                    public void requestError(int errCode, String errMessage) {
                        if (null != callback)
                            callback.onError(errCode, errMessage, 2);
                    }

                    @Override
                    public void requestEnd() {
                    }
                });
        mRecSearchTask.execute2();
    }

    /**
     * Returns true only when a second request was started or queued behind an H5 capture; a null
     * bean or any other direct value returns false and the caller delivers the first result.
     */
    private boolean reRequest(@NonNull MainSearchParam param, MainSearchResultBean bean, final MainSearchResultModel.RequestCallback<MainSearchResultBean> callback) {
        if (bean == null) {
            return false;
        }

        boolean isReRequest = true;
        int direct = bean.getDirect();
        switch (direct) {
            case 1:
                param.setDirect(String.valueOf(direct));
                // Bit 0 of post_code says whether H5 data is needed first; for example 5 & 1 = 1
                // asks for it, while 4 & 1 = 0 does not.
                boolean needH5Data1 = (bean.getPost_code() & 0x00000001) == 1;
                reRequestNormalSearch(param, callback, needH5Data1);
                break;
            // With an empty rec_api this case falls through to default, so the redirect is skipped
            // and the first result is delivered.
            case 2:
                if (!TextUtils.isEmpty(bean.getRec_api())) {
                    // Saved in the field so getSearchUrl(2) and later pages use the URL the server
                    // returned.
                    mRecUrl = bean.getRec_api();
                    param.setUrl(mRecUrl);
                    param.setDirect(String.valueOf(direct));
                    boolean needH5Data2 = (bean.getPost_code() & 0x00000001) == 1;
                    reRequestRecSearch(param, callback, needH5Data2);
                    break;
                }
            default:
                isReRequest = false;
                break;
        }
        return isReRequest;
    }

    /**
     * Chooses among three routes: request now without H5 data, request now with cached H5 data, or
     * wait for an H5 capture that resumes the request later.
     */
    private void reRequestNormalSearch(@NonNull final MainSearchParam param, MainSearchResultModel.RequestCallback<MainSearchResultBean> callback, final boolean needH5Data) {
        final String cacheKey = generateCacheKey(param.getSourceId(), param.getKeyword());
        // Without both a source id and a keyword there is no cache key, so H5 data cannot be
        // looked up and the request goes ahead without it.
        if (!needH5Data || TextUtils.isEmpty(cacheKey)) {
            requestNormalSearch(param, false, callback);
            recordSecondRequest(param, needH5Data, 1);
        } else {
            String h5SearchData = MainSearchModuleManager.getInstance().getSearchH5Data(cacheKey);// 先去判断本地有没有
            // Only null counts as a miss here, so any cached string, even empty, is sent as h5pl.
            if (h5SearchData != null) {
                param.setH5pl(h5SearchData);
                requestNormalSearch(param, false, callback);
                recordSecondRequest(param, needH5Data, 1);
            } else {
                // The pair holds what is needed to resume this request once the capture ends.
                ReRequestPair reRequestPair = new ReRequestPair(1, param, callback);
                // A capture already running for the same key is reused: its pair is replaced, so
                // only the latest waiting request is resumed when it finishes.
                if (mCurrentH5SpiderRequest != null && cacheKey.equals(generateCacheKey(mCurrentH5SpiderRequest.getSourceId(), mCurrentH5SpiderRequest.getKeyword()))) {
                    mCurrentH5SpiderRequest.setReRequestPair(reRequestPair);
                } else {
                    H5SpiderRequest mH5SpiderRequest = new H5SpiderRequest(param.getSourceId(), param.getKeyword(), reRequestPair);
                    requestH5Spider(mH5SpiderRequest);
                }
            }
        }
    }

    /**
     * Same routing as reRequestNormalSearch, but resumes through the recommendation task with type
     * 2.
     */
    private void reRequestRecSearch(@NonNull final MainSearchParam param, MainSearchResultModel.RequestCallback<MainSearchResultBean> callback, final boolean needH5Data) {
        final String cacheKey = generateCacheKey(param.getSourceId(), param.getKeyword());
        if (!needH5Data || TextUtils.isEmpty(cacheKey)) {
            requestRecSearch(param, callback);
            recordSecondRequest(param, needH5Data, 2);
        } else {
            String h5SearchData = MainSearchModuleManager.getInstance().getSearchH5Data(cacheKey);// 先去判断本地有没有
            if (h5SearchData != null) {
                param.setH5pl(h5SearchData);
                requestRecSearch(param, callback);
                recordSecondRequest(param, needH5Data, 2);
            } else {
                ReRequestPair reRequestPair = new ReRequestPair(2, param, callback);
                if (mCurrentH5SpiderRequest != null && cacheKey.equals(generateCacheKey(mCurrentH5SpiderRequest.getSourceId(), mCurrentH5SpiderRequest.getKeyword()))) {
                    mCurrentH5SpiderRequest.setReRequestPair(reRequestPair);
                } else {
                    H5SpiderRequest mH5SpiderRequest = new H5SpiderRequest(param.getSourceId(), param.getKeyword(), reRequestPair);
                    requestH5Spider(mH5SpiderRequest);
                }
            }
        }
    }


    /**
     * Joins the two parts with an underscore, for example source "3" and keyword "shoes" give
     * "3_shoes"; returns null if either part is null or empty.
     */
    private String generateCacheKey(String sourceId, String keyWord) {
        if (TextUtils.isEmpty(sourceId) || TextUtils.isEmpty(keyWord)) {
            return null;
        }
        return new StringBuilder(sourceId).append("_").append(keyWord).toString();
    }

    private void requestH5Spider(H5SpiderRequest h5SpiderRequest) {
        // Stops any earlier capture first, which also clears mCurrentH5SpiderRequest.
        cancelH5Spider();
        String search_url = VelronoApplication.configResource.getTaobao().getSearch_url();
        String cacheKey = generateCacheKey(h5SpiderRequest.getSourceId(), h5SpiderRequest.getKeyword());
        // With no cache key or no configured search URL, nothing is captured. Any waiting pair is
        // resumed right away without H5 data, so its caller still gets a result.
        if (TextUtils.isEmpty(cacheKey) || TextUtils.isEmpty(search_url)) {
            handleReRequestWhenH5Finish(h5SpiderRequest.getReRequestPair(), null);
            return;
        }

        // Logged before the cache check, so a start event is recorded even when cached data makes
        // the capture unnecessary.
        recordStartH5Spider(h5SpiderRequest);

        // Here an empty string counts as a miss, unlike the null check in the re-request methods.
        String h5SearchData = MainSearchModuleManager.getInstance().getSearchH5Data(cacheKey);// 再次判断本地有没有
        if (!TextUtils.isEmpty(h5SearchData)) {
            handleReRequestWhenH5Finish(h5SpiderRequest.getReRequestPair(), h5SearchData);
            return;
        }

        Long catch_timeout = VelronoApplication.configResource.getTaobao().getCatch_timeout();
        // The configured value is multiplied by 1000, so 3 becomes 3000; null falls back to 5000.
        int captureTimeOut = (catch_timeout == null) ? 5000 : (int) (catch_timeout * 1000);
        // The keyword is put in place of the literal "{?}" marker in the configured search URL.
        String url = search_url.replace("{?}", h5SpiderRequest.getKeyword());

        mMainSearchSpider = new MainSearchSpider();
        mCurrentH5SpiderRequest = h5SpiderRequest;
        mMainSearchSpider.startFetchingData(mActivity, url, captureTimeOut, new MainSearchSpider.OnSearchSpiderListener() {
            @Override
            public void onSuccess(String h5Data) {
                // Only non-empty data is cached and logged as success; the waiting request is
                // resumed either way with what came back.
                if (!TextUtils.isEmpty(h5Data)) {
                    MainSearchModuleManager.getInstance().putSearchH5Data(cacheKey, h5Data);
                    recordH5SpiderResultSuc(h5SpiderRequest);
                } else {
                    recordH5SpiderResultFail(h5SpiderRequest, -1, "onSuccess 数据为空");
                }

                handleReRequestWhenH5Finish(h5SpiderRequest.getReRequestPair(), h5Data);
                // Cleared after resuming so a later re-request for this key starts a fresh
                // capture.
                mCurrentH5SpiderRequest = null;
            }

            @Override
            public void onFail(int code, String msg) {
                recordH5SpiderResultFail(h5SpiderRequest, code, msg);
                handleReRequestWhenH5Finish(h5SpiderRequest.getReRequestPair(), null);
                mCurrentH5SpiderRequest = null;
            }
        });
    }

    /**
     * A null pair means nothing is waiting, as for the public requestH5Spider. Otherwise h5pl is
     * overwritten, so a null h5Data clears any earlier value, and the request runs without further
     * redirects.
     */
    private void handleReRequestWhenH5Finish(ReRequestPair reRequestPair, String h5Data) {
        if (reRequestPair == null) {
            return;
        }
        reRequestPair.mainSearchParam.setH5pl(h5Data);
        switch (reRequestPair.searchType) {
            case 1:
                requestNormalSearch(reRequestPair.mainSearchParam, false, reRequestPair.callback);
                break;
            case 2:
                requestRecSearch(reRequestPair.mainSearchParam, reRequestPair.callback);
                break;
        }
        // Logged with needH5Data true, since only requests that wanted H5 data wait for a capture;
        // hasH5Data then shows whether any arrived.
        recordSecondRequest(reRequestPair.mainSearchParam, true, reRequestPair.searchType);
    }

    public void setConfigKey(String configKey) {
        mConfigKey = configKey;
    }

    private void cancelNormalSearch() {
        if (mMainSearchResultTask != null) {
            mMainSearchResultTask.cancel();
            mMainSearchResultTask = null;
        }
    }

    private void cancelRecSearch() {
        if (mRecSearchTask != null) {
            mRecSearchTask.cancel();
            mRecSearchTask = null;
        }
    }

    /**
     * The current request is cleared only when a spider exists; otherwise the field is left as is.
     */
    private void cancelH5Spider() {
        if (mMainSearchSpider != null) {
            mMainSearchSpider.stop();
            mMainSearchSpider = null;
            mCurrentH5SpiderRequest = null;
        }
    }

    /**
     * Type 2 returns null until a type-2 preload or a direct=2 response sets mRecUrl; other types
     * return null.
     */
    public String getSearchUrl(int searchType) {
        String url = null;
        switch (searchType) {
            case 1:
                url = mSearchUrl;
                break;
            case 2:
                url = mRecUrl;
                break;
        }
        return url;
    }

    /**
     * Stops both search tasks but leaves any H5 capture running; destroy also stops the capture.
     */
    public void cancelSearch() {
        cancelNormalSearch();
        cancelRecSearch();
    }

    /**
     * Passing false keeps the pbs token while switching later requests back to the normal search
     * path.
     */
    public void resetSearchState(boolean resetPbs) {
        if (resetPbs) {
            mPbs = null;
        }
        mSearchType = 1;
    }

    /**
     * Clears everything tied to the old keyword so the next requestSearch starts on the normal
     * path with no token.
     */
    public void cancelForKeywordChanged() {
        cancelSearch();
        resetSearchState(true);
        mIsFirstRequestForKey = true;
    }

    public void destroy() {
        cancelSearch();
        cancelH5Spider();
    }

    /**
     * The URL comes from the current search type, so it must be built before requestSearch picks
     * the task for that same type.
     */
    private MainSearchParam convertSearchParam(MainSearchRequestBean requestBean) {
        MainSearchParam param = new MainSearchParam(mActivity);
        param.setUrl(mSearchType == 1 ? mSearchUrl : mRecUrl);
        param.setSourceId(requestBean.getSourceId());
        param.setKeyword(requestBean.getKeyword());
        param.setPredatakey(requestBean.getPredatakey());
        param.setFilter(getFilterString(requestBean));
        param.setOrderBy(requestBean.getOrderBy());
        param.setPage(requestBean.getPage());
        param.setMtc(requestBean.getMtc());
        param.setOrigin(requestBean.getOrigin());
        param.setDlTemplateIds(requestBean.getDlTemplateIds());
        param.setTfc(requestBean.getTfc());
        param.setFilterType(requestBean.getIsNewFilter() ? FILTER_TYPE_NEW : FILTER_TYPE_OLD);

        // Only page 1 carries cached H5 data; the value set may be null if nothing is cached for
        // the key.
        if (requestBean.getPage() == 1) {
            final String cacheKey = generateCacheKey(requestBean.getSourceId(), requestBean.getKeyword());
            if (!TextUtils.isEmpty(cacheKey)) {
                param.setH5pl(MainSearchModuleManager.getInstance().getSearchH5Data(cacheKey));
            }
        }

        return param;
    }

    /**
     * The new filter is sent as given; the old filter object is sent as its toString value, or an
     * empty string when null.
     */
    private String getFilterString(MainSearchRequestBean requestBean) {
        if (requestBean.getIsNewFilter()) {
            return requestBean.getNewFilter();
        } else {
            return requestBean.getFilter() == null ? "" : requestBean.getFilter().toString();
        }
    }

    /**
     * Records why a second request is needed, with the direct and post_code values that triggered
     * it.
     */
    private void recordNeedSecondRequest(@NonNull MainSearchParam param, MainSearchResultBean bean) {
        if (bean == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("source", param.getSourceId());
        map.put("wd", param.getKeyword());
        map.put("page", String.valueOf(param.getPage()));
        map.put("direct", String.valueOf(bean.getDirect()));
        map.put("post_code", String.valueOf(bean.getPost_code()));
        UserActLogCenter.onEvent(mActivity, "main_search_need_second_request", map);
    }

    private void recordFirstRequest(@NonNull MainSearchParam param, int searchType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("source", param.getSourceId());
        map.put("wd", param.getKeyword());
        map.put("page", String.valueOf(param.getPage()));
        map.put("request_type", searchType == 1 ? "search" : "rec");
        UserActLogCenter.onEvent(mActivity, "main_search_do_first_request", map);
    }

    /**
     * hasH5Data is true only when the param's h5pl is non-empty at the time of logging.
     */
    private void recordSecondRequest(@NonNull MainSearchParam param, boolean needH5Data, int searchType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("source", param.getSourceId());
        map.put("wd", param.getKeyword());
        map.put("page", String.valueOf(param.getPage()));
        map.put("request_type", searchType == 1 ? "search" : "rec");
        map.put("needH5Data", String.valueOf(needH5Data));
        map.put("hasH5Data", String.valueOf(!TextUtils.isEmpty(param.getH5pl())));
        UserActLogCenter.onEvent(mActivity, "main_search_do_second_request", map);
    }

    /**
     * 搜索结果返回数量
     *
     * @param keyword
     * @param count
     * @param searchType
     */
    protected void recordResultCount(String keyword, int count, int searchType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("wd", keyword);
        // Type 2 is logged as recommend and any other type as api.
        map.put("type", (searchType == 2) ? USER_ACTION_TYPE_RECOMMEND : USER_ACTION_TYPE_API);
        map.put("rscout", String.valueOf(count));
        UserActLogCenter.onEvent(mActivity, "search_result_count", map);
    }

    private void recordStartH5Spider(H5SpiderRequest h5SpiderRequest) {
        HashMap<String, String> map = new HashMap<>();
        map.put("source", h5SpiderRequest.getSourceId());
        map.put("wd", h5SpiderRequest.getKeyword());
        map.put("configkey", mConfigKey);
        UserActLogCenter.onEvent(mActivity, "app_search_h5search", map);
    }

    private void recordH5SpiderResultSuc(H5SpiderRequest h5SpiderRequest) {
        HashMap<String, String> map = new HashMap<>();
        map.put("source", h5SpiderRequest.getSourceId());
        map.put("wd", h5SpiderRequest.getKeyword());
        map.put("suc", "true");
        UserActLogCenter.onEvent(mActivity, "main_search_h5_spider_result", map);
    }

    private void recordH5SpiderResultFail(H5SpiderRequest h5SpiderRequest, int code, String msg) {
        HashMap<String, String> map = new HashMap<>();
        map.put("source", h5SpiderRequest.getSourceId());
        map.put("wd", h5SpiderRequest.getKeyword());
        map.put("suc", "false");
        map.put("code", String.valueOf(code));
        map.put("msg", msg);
        UserActLogCenter.onEvent(mActivity, "main_search_h5_spider_result", map);
    }

    /**
     * Holds a capture target and the request waiting on it; the pair is mutable so a later
     * re-request for the same key can take the slot.
     */
    private static class H5SpiderRequest {
        private String sourceId;
        private String keyword;
        private ReRequestPair reRequestPair;

        public H5SpiderRequest(String sourceId, String keyword, ReRequestPair reRequestPair) {
            this.sourceId = sourceId;
            this.keyword = keyword;
            this.reRequestPair = reRequestPair;
        }

        public void setReRequestPair(ReRequestPair reRequestPair) {
            this.reRequestPair = reRequestPair;
        }

        public ReRequestPair getReRequestPair() {
            return reRequestPair;
        }

        public String getSourceId() {
            return sourceId;
        }

        public String getKeyword() {
            return keyword;
        }
    }

    /**
     * searchType 1 resumes through the normal task and 2 through the recommendation task; other
     * values send no request.
     */
    private static class ReRequestPair {
        private int searchType;
        private MainSearchParam mainSearchParam;
        private MainSearchResultModel.RequestCallback<MainSearchResultBean> callback;

        public ReRequestPair(int searchType, MainSearchParam mainSearchParam, MainSearchResultModel.RequestCallback<MainSearchResultBean> callback) {
            this.searchType = searchType;
            this.mainSearchParam = mainSearchParam;
            this.callback = callback;
        }
    }
}
