/*
 * Presenter for the search input screen that turns typed keywords into suggestions and submitted
 * keywords into a search. doSearchAssociation runs a suggestion request and a promotion request
 * side by side and merges both into one list shown by the view, with promotions placed first.
 * doSearch either hands the keyword to a strategy helper or runs a native search through
 * MainSearchResultModel. The native search then opens the result activity with the preloaded
 * result, or with none after an error. The current source, the source list and related config all
 * come from the GetSourceCallBack, and the keyword goes into search history whichever path is
 * taken.
 */
package com.velrono.android.module.mainsearch.input.presenter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.basicarc.model.ConfigFootprint;
import com.velrono.android.basicarc.model.bean.ConfigCommonSearch;
import com.velrono.android.basicarc.model.bean.SearchFloatViewBean;
import com.velrono.android.basicarc.model.bean.SearchResultBean;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.ActivityHelper;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.ifanli.IfanliUtils;
import com.velrono.android.module.mainsearch.GetAssociationTask;
import com.velrono.android.module.mainsearch.GetSearchPromotionTask;
import com.velrono.android.module.mainsearch.MainSearchStrategyHelper;
import com.velrono.android.module.mainsearch.input.bean.AssociationBean;
import com.velrono.android.module.mainsearch.input.bean.SearchPromotionBean;
import com.velrono.android.module.mainsearch.input.interfaces.GetSourceCallBack;
import com.velrono.android.module.mainsearch.input.interfaces.MainSearchEditContract;
import com.velrono.android.module.mainsearch.result.MainSearchResultActivity;
import com.velrono.android.module.mainsearch.result.MainSearchResultUtil;
import com.velrono.android.module.mainsearch.result.bean.MainSearchPreloadResultBean;
import com.velrono.android.module.mainsearch.result.bean.MainSearchResultBean;
import com.velrono.android.module.mainsearch.result.bean.MainSearchResultIntentParam;
import com.velrono.android.module.mainsearch.result2.model.MainSearchRequestBean;
import com.velrono.android.module.mainsearch.result2.model.MainSearchResultModel;

import java.util.ArrayList;
import java.util.List;

public class MainSearchEditPresenter implements MainSearchEditContract.Presenter {
    public static final String TAG = "MainSearchEditPresenter";
    private BaseSherlockActivity mActivity;
    private MainSearchEditContract.View mView;

    private GetAssociationTask mAssociationTask;
    private GetSearchPromotionTask mSearchPromotionTask;
    private MainSearchResultModel mSearchResultModel;// 获取搜索结果的model
    /**
     * Merged suggestion list for the current keyword, created anew on each doSearchAssociation
     * call and filled by both task callbacks.
     */
    private List<SearchResultBean> mAllDatas;
    /**
     * Shared by the two suggestion callbacks: the first to succeed shows its items only if it has
     * any, while the second always shows the merged list. Reset for each new keyword.
     */
    private boolean mSomeOneFinished;// 是否已经有一个api结束
    private GetSourceCallBack mGetSourceCallback;
    private String mMtcParam;
    private String mConfigKey;

    public MainSearchEditPresenter(@NonNull MainSearchEditContract.View view, @NonNull BaseSherlockActivity activity,
                                   GetSourceCallBack callBack, String mtc, String configKey) {
        mView = view;
        mActivity = activity;
        mGetSourceCallback = callBack;
        mMtcParam = mtc;
        mConfigKey = configKey;

        mView.setPresenter(this);
    }

    /**
     * 主搜索-用户输入正式搜索
     */
    @Override
    public void doSearch(String searchKey, String origin, boolean fromHistory) {
        ConfigCommonSearch.SourceElement coreSource = null;
        if (mGetSourceCallback != null) {
            coreSource = mGetSourceCallback.getCurrentSource();
        }

        // Nothing happens, not even a history entry, when the key is empty or no source is
        // selected.
        if (TextUtils.isEmpty(searchKey) || coreSource == null) {
            return;
        }

        // Trimmed before the second check so that a key of only spaces is also ignored; the
        // trimmed form is what gets searched and stored in history.
        searchKey = searchKey.trim();

        if (TextUtils.isEmpty(searchKey)) {
            return;
        }

        // When the helper reports that it handled the keyword, the native request is skipped; the
        // history entry below is written in both cases.
        boolean isS8Schema = MainSearchStrategyHelper.doS8Search(mActivity, searchKey,
                coreSource.getUrl(), coreSource.getType());
        if (!isS8Schema) {
            searchKwdNative(searchKey, origin, coreSource);
        }

        VelronoPerference.appendSearchHistory(mActivity, "宝贝", searchKey, coreSource.getId());
    }

    /**
     * 搜索过程_请求联想接口
     */
    @Override
    public void doSearchAssociation(final String keyWord, boolean isDel) {
        if (isDel) {
            // Clearing happens before the keyword check, so deleting down to an empty input still
            // hides the old suggestions and ads.
            mView.showAssociation(null, null);//传入null，让view不显示：搜索结果、广告区域
        }

        ConfigCommonSearch.SourceElement coreSource = null;
        if (mGetSourceCallback != null) {
            coreSource = mGetSourceCallback.getCurrentSource();
        }

        if (TextUtils.isEmpty(keyWord) || coreSource == null) {
            return;
        }

        mSomeOneFinished = false;
        mAllDatas = new ArrayList<>();

        // Both previous tasks are cancelled before the new pair starts, because their callbacks
        // write into the shared mAllDatas and mSomeOneFinished fields.
        if (mAssociationTask != null) {
            mAssociationTask.cancel();
        }

        if (mSearchPromotionTask != null) {
            mSearchPromotionTask.cancel();
        }

        mAssociationTask = new GetAssociationTask(mActivity.getApplication(),
                keyWord, coreSource.getId(), new GetAssociationTask.Listener() {
            @Override
            public void onSuccess(AssociationBean bean) {
                List<SearchResultBean> result = generateAssociations(bean);

                // Example: if suggestions come back empty first, nothing is shown and the flag is
                // set; when promotions then return, the merged list is shown even if it is empty.
                if (mSomeOneFinished || (result != null && !result.isEmpty())) {
                    mAllDatas.addAll(result);
                    mView.showAssociation(keyWord, mAllDatas);
                }
                mSomeOneFinished = true;
            }

            @Override
            public void onFail(int errorCode, String errorStr) {
                //do nothing
            }

        }, mMtcParam, mConfigKey);

        mAssociationTask.execute2();

        mSearchPromotionTask = new GetSearchPromotionTask(mActivity.getApplication(),
                keyWord, coreSource.getId(), new GetSearchPromotionTask.Listener() {
            @Override
            public void onSuccess(SearchPromotionBean bean) {
                List<SearchResultBean> result = generatePromotions(bean);

                if (mSomeOneFinished || (result != null && !result.isEmpty())) {
                    //广告放在前面
                    mAllDatas.addAll(0, result);
                    mView.showAssociation(keyWord, mAllDatas);
                }

                mSomeOneFinished = true;
            }

            @Override
            public void onFail(int errorCode, String errorStr) {
                //do nothing
            }

        }, mMtcParam, mConfigKey);
        mSearchPromotionTask.execute2();
    }

    @Override
    public void destroy() {
        if (mAssociationTask != null) {
            mAssociationTask.cancel(true);
            mAssociationTask = null;
        }
    }

    /**
     * 原生搜索请求，请求期间显示进度条
     */
    private void searchKwdNative(final String keyword, final String origin,
                                 final ConfigCommonSearch.SourceElement coreSource) {
        MainSearchRequestBean requestBean = new MainSearchRequestBean();
        requestBean.setKeyword(keyword);
        requestBean.setMtc(mMtcParam);
        requestBean.setSourceId(coreSource.getId());
        // A new search always starts at page 1; the order is set only when the source's tags give
        // a positive default, otherwise the request keeps its own.
        requestBean.setPage(1);
        requestBean.setPredatakey(coreSource.getPredatakey());
        requestBean.setOrigin(origin);
        requestBean.setIsNewFilter(MainSearchResultUtil.isNewVersionFilter());
        int defaultOrder = MainSearchResultUtil.getDefaultSelectedOrderBy(coreSource.getTags());
        if(defaultOrder > 0) {
            requestBean.setOrderBy(defaultOrder);
        }

        if (mSearchResultModel != null) {
            //如果正在请求中则取消
            mSearchResultModel.cancelForKeywordChanged();
        }

        mSearchResultModel = new MainSearchResultModel(mActivity, coreSource.getUrl());
        // An empty config key falls back to "search".
        String subKey = TextUtils.isEmpty(mConfigKey) ? "search" : mConfigKey;

        mSearchResultModel.setConfigKey(subKey);

        // The H5 spider request is made only when the source's catch settings and the keyword call
        // for it, and it is started before the main search request.
        boolean needRequestH5Spider = MainSearchResultModel.needRequestH5Spider(coreSource.getCatchBean(), keyword);
        if (needRequestH5Spider) {
            // 判断是否需要发起爬H5的请求
            mSearchResultModel.requestH5Spider(coreSource.getId(), keyword);
        }

        if (null != mView) {
            mView.showLoadingView();
        }
        mSearchResultModel.requestSearch(requestBean, new MainSearchResultModel.RequestCallback<MainSearchResultBean>() {
            @Override
            public void onSuccess(MainSearchResultBean resultBean, int resultType) {
                VelronoLog.d(TAG, "requestSuccess()___");

                if (null != mView) {
                    mView.hideLoadingView();
                }

                int state = mActivity.getActivityState();
                // In activity states 0, 1 or 2 the result is dropped without navigating; the
                // loading view has already been hidden by this point.
                if (state == 1 || state == 2 || state == 0) {
                    return;
                }

                if (resultBean != null) {
                    // type为2时先尝试执行结果中的action
                    if (2 == resultBean.getType()) {
                        if (doResultAction(resultBean, keyword)) {
                            return;
                        }
                    }
                    String url = mSearchResultModel.getSearchUrl(resultType);
                    MainSearchPreloadResultBean preloadBean = new MainSearchPreloadResultBean(keyword, resultBean, resultType, url);
                    gotoResultActivity(preloadBean, keyword, coreSource.getId(), origin);
                }
            }

            @Override
            public void onError(int errorType, String info, int resultType) {
                VelronoLog.d(TAG, "requestError()___");
                if (null != mView) {
                    mView.hideLoadingView();
                }

                int state = mActivity.getActivityState();
                if (state == 1 || state == 2 || state == 0) {
                    return;
                }

                // An error still opens the result page, with no preloaded result, after the same
                // activity state check.
                gotoResultActivity(null, keyword, coreSource.getId(), origin);
            }
        });
    }

    /**
     * 进入新的结果页
     */
    private void gotoResultActivity(MainSearchPreloadResultBean resultBean, String keyword, String sourceId, String origin) {
        ArrayList<ConfigCommonSearch.SourceElement> sourceBeans = null;
        // Without a source callback the result page receives null sources, a null footprint and a
        // null suspended view.
        ConfigFootprint mConfigFootprint = null;
        SearchFloatViewBean searchSuspended = null;

        if (mGetSourceCallback != null) {
            sourceBeans = mGetSourceCallback.getSourceElements();
            mConfigFootprint = mGetSourceCallback.getConfigFootprint();
            searchSuspended = mGetSourceCallback.getSearchSuspended();
        }

        MainSearchResultIntentParam.Builder builder = new MainSearchResultIntentParam.Builder(mActivity);
        builder.setResult(resultBean);
        builder.setKeyword(keyword);
        builder.setSourceId(sourceId);
        builder.setSourceElements(sourceBeans);
        builder.setConfigFootprint(mConfigFootprint);
        builder.setConfigKey(mConfigKey);
        builder.setMtc(mMtcParam);
        builder.setOrigin(origin);
        builder.setSearchSuspended(searchSuspended);

        Intent intent = MainSearchResultActivity.makeIntent(builder.Create());
        // With FLAG_ACTIVITY_CLEAR_TOP, if the result activity is already in the task, the
        // activities above it are closed instead of a new copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        ActivityHelper.startActivity(mActivity, intent);
    }

    /**
     * 执行结果中的action，执行了则返回true
     */
    private boolean doResultAction(MainSearchResultBean resultBean, String keyword) {
        SuperfanActionBean actionBean = resultBean.getAction();
        if (actionBean != null) {
            // The "{?}" placeholder in the link is replaced with the keyword, and the new link is
            // written back onto the bean before the action runs.
            String actionUrl = IfanliUtils.replacePlaceHolder(actionBean.getLink(), keyword, "{?}");
            if (TextUtils.isEmpty(actionUrl)) {
                return false;
            }

            actionBean.setLink(actionUrl);
            Utils.doAction(mActivity, actionBean, null);
            return true;
        }
        return false;
    }

    /**
     * 联想：解析data数据
     */
    private List<SearchResultBean> generateAssociations(AssociationBean data) {
        List<SearchResultBean> beans = new ArrayList<>();

        if (data == null || data.getResult() == null) {
            return beans;
        }

        // Only the first string of each inner list is used; empty or missing entries are skipped,
        // so bean positions count only the kept entries.
        for (List<String> strings : data.getResult()) {
            SearchResultBean resultBean = new SearchResultBean();

            if (strings != null && strings.size() > 0) {
                String content = strings.get(0);

                if (!TextUtils.isEmpty(content)) {
                    resultBean.setContent(content);
                    beans.add(resultBean);
                }
            }
        }

        List<AssociationBean.MagicBean> magicBeans = data.getMagic();
        if (magicBeans != null) {
            for (AssociationBean.MagicBean magicBean : magicBeans) {
                // Magic indexes are 1-based: index 1 goes to the first kept suggestion, while
                // index 0 or anything above the list size is ignored.
                int index = magicBean.getIndex();
                index--;

                if (index < beans.size() && index > -1) {
                    beans.get(index).setMagicData(magicBean.getData());
                }
            }
        }

        return beans;
    }

    /**
     * 广告：解析data数据
     */
    private List<SearchResultBean> generatePromotions(SearchPromotionBean data) {
        List<SearchResultBean> beans = new ArrayList<>();

        if (data == null || data.getData() == null) {
            return beans;
        }

        // Null entries are skipped; every other entry becomes a bean with the keyword as its
        // content, the title, and an optional action copied into a SuperfanActionBean.
        for (SearchPromotionBean.DataBean dataBean : data.getData()) {
            if (dataBean != null) {
                SearchResultBean resultBean = new SearchResultBean();
                resultBean.setContent(dataBean.getKeyword());
                resultBean.setTitle(dataBean.getTitle());

                SearchPromotionBean.DataBean.ActionBean action = dataBean.getAction();
                if (action != null) {
                    SuperfanActionBean actionBean = new SuperfanActionBean();
                    actionBean.setType(action.getType());
                    actionBean.setLink(action.getLink());
                    resultBean.setAction(actionBean);
                }

                beans.add(resultBean);
            }
        }
        return beans;
    }
}
