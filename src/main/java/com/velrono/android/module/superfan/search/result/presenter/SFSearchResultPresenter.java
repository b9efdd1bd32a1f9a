/*
 * Drives the search result screen. It sends search requests through the repository, receives the
 * outcome back as its own callback and decides which view state to show for the first page or for
 * later pages. It also sends analytics events. These cover no-result and result counts, and
 * display logs for the items the user has scrolled past since the last log. It keeps the latest
 * result and the last logged depth between calls. Once destroy clears the view, any late callbacks
 * are ignored.
 */
package com.velrono.android.module.superfan.search.result.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.actionlog.DisplayEventParam;
import com.velrono.android.basicarc.ui.view.director.DirectorController;
import com.velrono.android.basicarc.ui.view.director.DirectorView;
import com.velrono.android.module.callbackrequest.CallbackRequester;
import com.velrono.android.module.misc.PageNameProvider;
import com.velrono.android.module.superfan.model.bean.SfSearchKeyWords;
import com.velrono.android.module.superfan.search.result.interfaces.SFSearchResultContract;
import com.velrono.android.module.superfan.search.result.interfaces.SearchCallback;
import com.velrono.android.module.superfan.search.result.model.bean.SFSearchResult;
import com.velrono.android.module.superfan.search.result.model.bean.SFSearchResultAdInfoBean;
import com.velrono.android.module.superfan.search.result.model.bean.SFSearchResultTagBean;
import com.velrono.android.module.superfan.search.result.model.datasource.SFSearchResultRepository;
import com.velrono.android.module.superfan.search.result.model.param.SuperfanSearchParam;
import com.velrono.android.module.superfan.ui.view.entity.SFSearchResultItemEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SFSearchResultPresenter implements SFSearchResultContract.Presenter, SearchCallback {
    public static final String WD = "wd";
    public static final String RSCOUNT = "rscount";
    private Context mContext;
    private SFSearchResultContract.View mView;
    private SFSearchResult mSFSearchResult;
    private SFSearchResultRepository mRepository;
    private int mLastDepth = 0;

    /**
     * The presenter registers itself with the view here, so the view can call back as soon as
     * construction ends.
     */
    public SFSearchResultPresenter(@NonNull Context context, @NonNull SFSearchResultRepository repository,
                                   @NonNull SFSearchResultContract.View view) {
        mContext = context;
        mRepository = repository;
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void search(SuperfanSearchParam param) {
        if(mView == null){
            return;
        }

        // Only the first page shows the full loading state. Later pages rely on load-more UI, but
        // every request disables the filter until a result or failure arrives.
        if(param.getPidx() == 1) {
            mView.showLoading();
        }
        mView.disableFilter();
        mRepository.search(param, this);
    }

    @Override
    public SFSearchResult getSFSearchResult() {
        return mSFSearchResult;
    }

    @Override
    public void onSearchResult(SFSearchResult searchResult) {
        if(mView == null){
            return;
        }

        // A new first page first logs the items displayed from the previous result, which is still
        // held in mSFSearchResult, and only then resets the depth. Swapping these steps would log
        // against the new result.
        if (searchResult != null && searchResult.getPidx() == 1) {
            recordActionLog();
            mLastDepth = 0;
            mView.resetMaxDepth();
        }
        mSFSearchResult = searchResult;
        // Loading and filter are restored even for a null result, which otherwise changes nothing
        // on screen.
        mView.hideLoading();
        mView.enableFilter();

        if (mSFSearchResult != null) {
            if (mSFSearchResult.getPidx() == 1) {
                String keyWords = null;
                if (searchResult.getSearchKeyWords() != null) {
                    keyWords = searchResult.getSearchKeyWords().key;
                }
                if (searchResult.getNewProductList() == null || searchResult.getNewProductList().size() == 0) {

                    // An empty first page without an active filter shows the no-result view with
                    // recommendations, while one with a filter shows the filter-specific empty
                    // state.
                    if(TextUtils.isEmpty(mSFSearchResult.getFilter())) {
                        mView.showSearchNoResultView(mSFSearchResult.getSearchKeyWords(),
                                mSFSearchResult.getRecProducts(),
                                mSFSearchResult.getNoResultContent());
                    } else {
                        mView.showFilterNoResult(mSFSearchResult.getNoResultContent());
                    }
                    Map<String, String> value = new HashMap<>();
                    value.put(WD, keyWords == null ? "" : keyWords);
                    UserActLogCenter.onEvent(mView.getContext(), "sf_search_noresult", value);

                } else {
                    mView.showNewSearchResult(searchResult.getNewProductList());

                    Map<String, String> value = new HashMap<>();
                    value.put(WD, keyWords == null ? "" : keyWords);
                    value.put(RSCOUNT, String.valueOf(searchResult.getTotalCount()));
                    UserActLogCenter.onEvent(mView.getContext(), "sf_result", value);
                }

                mView.showWorkShops(searchResult.getWorkShops());
                mView.showRecommendBrands(searchResult.getSearchBrands());
            } else {
                mView.showMoreSearchResult(searchResult.getNewProductList());
            }


            // Checked for every page, so a first page that is already complete also ends
            // load-more.
            if (!searchResult.hasMore()) {
                mView.onLoadMoreEnd();
            }
        }
    }

    @Override
    public void onSearchFail(int pageIndex, int errorCode, String msg) {
        if(mView == null){
            return;
        }
        mView.hideLoading();
        mView.enableFilter();
        // Page 1 failures are reported as a refresh failure and any other page as a load-more
        // failure.
        if(pageIndex == 1){
            mView.onRefreshFail(errorCode, msg);
        }else {
            mView.onLoadMoreFail(errorCode, msg);
        }
    }

    /**
     * Clearing the view makes every later callback return early, since each one checks mView
     * first.
     */
    @Override
    public void destroy() {
        mRepository.destroy();
        mView = null;
    }

    @Override
    public void handleAdClickCallback(SFSearchResultAdInfoBean info) {
        if(info != null){
            CallbackRequester.onClick(info.getCallbacks() , info.getMarkID(), "*", getPageName());
        }
    }

    /**
     * Returns null when the context does not provide a page name.
     */
    private String getPageName() {
        if(mContext instanceof PageNameProvider) {
            PageNameProvider p = (PageNameProvider) mContext;
            return p.getPageName();
        }
        return null;
    }

    @Override
    public void recordActionLog(){
        DirectorController directorController = mView.getViewDirectorController();
        if(directorController == null || mSFSearchResult == null){
            return;
        }

        DirectorView directorView = directorController.getDirectorView();
        int maxDepth = mView.getMaxDepth();

        if(mLastDepth >= maxDepth){
            return;
        }

        boolean isSearchResult = mSFSearchResult.getNewProductList() != null &&
                !mSFSearchResult.getNewProductList().isEmpty();

        DisplayEventParam event = new DisplayEventParam();

        if(isSearchResult) {
            event.setSubEventId("sf_search_result");
        } else {
            event.setSubEventId("sf_search_rec");
        }

        event.setDpt((mLastDepth + 1) + "/" + directorView.getTotal() + "-" + maxDepth);

        String pids = buildProductIds(maxDepth);

        event.setIds(pids);

        if (!pids.isEmpty()) {
            UserActLogCenter.onEvent(mView.getContext(), event);
            mLastDepth = maxDepth;
        }
    }

    /**
     * Covers adapter positions from mLastDepth up to max depth, capped at the item count. Ads
     * become "id:a", products "id:p" and tag groups one "tag:t" per tag, all joined by commas. For
     * example, product 101, ad 7 and tags x, y give "101:p,7:a,x:t,y:t".
     */
    private String buildProductIds(int maxDepth) {
        List<SFSearchResultItemEntity> items = mView.getAdapter().getData();

        if(items == null || items.isEmpty()){
            return "";
        }

        StringBuilder sb = new StringBuilder();
        int start = mLastDepth, end = Math.min(maxDepth, items.size());
        boolean needSplit = false;

        for (int i = start; i < end; i++) {
            // A comma is written only when the previous position added something, so items of
            // other types add no separator of their own.
            if(i != start && needSplit){
                sb.append(",");
                needSplit = false;
            }

            SFSearchResultItemEntity entity = items.get(i);
            int type = entity.getItemType();

            // item types: 30 ad, 10 product, 20 tag group
            if(type == 30 && entity instanceof SFSearchResultAdInfoBean){
                SFSearchResultAdInfoBean adInfoBean = (SFSearchResultAdInfoBean) entity;
                sb.append(adInfoBean.getId()).append(":a");
                needSplit = true;
            }else if(type == 10 && entity instanceof SuperfanProductBean){
                SuperfanProductBean sfProduct = (SuperfanProductBean) entity;
                sb.append(sfProduct.getProductId()).append(":p");
                needSplit = true;
            }else if(type == 20 && entity instanceof SFSearchResultTagBean){
                SFSearchResultTagBean tagBean = (SFSearchResultTagBean) entity;
                sb.append(getDisplayIds(tagBean.getTagGroup()));
                needSplit = true;
            }
        }

        return sb.toString();
    }

    /**
     * Each tag gets ":t," appended, and the final comma is cut off afterwards. An empty or null
     * group gives an empty string.
     */
    private String getDisplayIds(List<String> tagGroup) {
        if(tagGroup == null || tagGroup.size() == 0){
            return "";
        }

        StringBuilder sb = new StringBuilder();
        Iterator<String> iterator = tagGroup.iterator();

        while (iterator.hasNext()){
            String tag = iterator.next();
            sb.append(tag).append(":t").append(",");
        }

        if(sb.length() > 0){
            return sb.substring(0, sb.length() - 1);
        }

        return "";
    }

}
