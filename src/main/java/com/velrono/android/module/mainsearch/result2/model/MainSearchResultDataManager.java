/*
 * Holds the state of a search results screen: an accumulated search result bean, an accumulated
 * recommendation bean, and the pids of personalized recommendations inserted into them. Pages
 * arrive through addSearchData, which counts the products, drops any whose pid was already
 * inserted as a personalized recommendation, and merges the rest into the matching bean.
 * addIndividuationRecs splices personalized products into whichever list holds a given product.
 * generateDataItemsForShow then turns both beans into one ordered list of typed items for the
 * adapter. hasNextPage depends on the search type recorded by the most recent addSearchData call.
 */
package com.velrono.android.module.mainsearch.result2.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.module.mainsearch.result.bean.HotTagsBean;
import com.velrono.android.module.mainsearch.result.bean.MainSearchAdvertisementBean;
import com.velrono.android.module.mainsearch.result.bean.MainSearchProductBean;
import com.velrono.android.module.mainsearch.result.bean.MainSearchRecommendWordsBean;
import com.velrono.android.module.mainsearch.result.bean.MainSearchResultBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 搜索数据处理类：封装搜索数据存储和数据特殊处理逻辑
 */
public class MainSearchResultDataManager {

    private static final int FIRST_VALID_INSERT_POS = 1;
    private static final int INVALID_INSERT_POS = -1;

    /**
     * The first page of each kind becomes the stored bean, and later pages are merged into it;
     * insertIndividuationRecsIn* also rewrite its product list in place.
     */
    private MainSearchResultBean mSearchResultBean;
    private MainSearchResultBean mRecResultBean;
    //搜索结果的搜索类型
    private int mSearchType = 1;
    //个性化推荐结果的pid集合
    private HashSet<String> mIndividuationRecPidSet;
    //历史非个性化推荐数据总数，用于判断是否有下一页
    private int mRecCountNoIndividuation = 0;
    /**
     * Running total of search products received, counted before the personalized-pid filter
     * removes any; only clearAllData resets it.
     */
    private int mSearchCountNoIndividuation = 0;


    /**
     * 获取搜索结果数据，无搜索结果时返回推荐结果数据
     */
    public MainSearchResultBean getSearchResultWithExtras() {
        // The search bean takes priority whenever it exists, even if its product list is empty.
        return mSearchResultBean != null ? mSearchResultBean : mRecResultBean;
    }

    /**
     * 仅获取搜索结果数据
     */
    public MainSearchResultBean getSearchResultOnly() {
        return mSearchResultBean;
    }

    /**
     * 添加搜索接口数据
     *
     * @param searchType       搜索接口类型，1：搜索结果，2：推荐结果
     */
    public void addSearchData(MainSearchResultBean searchResultBean, int searchType) {
        // The type is recorded even when it is neither 1 nor 2; such a type adds no data and makes
        // hasNextPage return false.
        mSearchType = searchType;
        switch (searchType) {
            case 1:
                addSearchResult(searchResultBean);
                break;
            case 2:
                addRecResult(searchResultBean);
                break;
        }
    }

    private void addSearchResult(MainSearchResultBean searchResultBean) {
        if (searchResultBean == null) {
            return;
        }
        // Counting happens before the filter, so products removed as already-inserted
        // recommendations still count as received.
        increaseSearchProductsCount(searchResultBean);
        MainSearchResultBean newSearchResultBean = rmRepeatedWithRecPidSet(searchResultBean);
        if (mSearchResultBean == null) {
            mSearchResultBean = newSearchResultBean;
        } else {
            // Later pages merge their templates into the stored bean and update its info from the
            // new page.
            mSearchResultBean.mergeDlTemplates(newSearchResultBean);
            mSearchResultBean.updateInfo(newSearchResultBean);
        }

        //templates for item bind
        mSearchResultBean.setTemplatesForItem(newSearchResultBean);
    }

    private void addRecResult(MainSearchResultBean searchResultBean) {
        if (searchResultBean == null) {
            return;
        }
        increaseRecProductsCount(searchResultBean);
        MainSearchResultBean newSearchResultBean = rmRepeatedWithRecPidSet(searchResultBean);
        if (mRecResultBean == null) {
            mRecResultBean = newSearchResultBean;
        } else {
            mRecResultBean.mergeDlTemplates(newSearchResultBean);
            mRecResultBean.updateInfo(newSearchResultBean);
        }

        //templates for item bind
        mRecResultBean.setTemplatesForItem(newSearchResultBean);
    }

    /**
     * 判断是否有下页数据
     *
     * @param page 已加载的页数
     */
    public boolean hasNextPage(int page) {
        boolean result = false;
        switch (mSearchType) {
            case 1:
                // More pages exist when the server count exceeds the larger of the pages times
                // page size and the products actually received; for example page=2, psize=20,
                // count=50 and 40 received gives max(40, 40)=40, and 50 > 40 returns true.
                result = mSearchResultBean != null && mSearchResultBean.getCount() > Math.max(page * mSearchResultBean.getPsize(), mSearchCountNoIndividuation);
                break;
            case 2:
                result = mRecResultBean != null && mRecResultBean.getCount() > Math.max(page * mRecResultBean.getPsize(), mRecCountNoIndividuation);
                break;
        }
        return result;
    }

    /**
     * Sums the server counts of both beans, treating a missing bean as zero.
     */
    public int getAllSearchCount() {
        int allCount = 0;
        if (mSearchResultBean != null) {
            allCount += mSearchResultBean.getCount();
        }
        if (mRecResultBean != null) {
            allCount += mRecResultBean.getCount();
        }
        return allCount;
    }

    /**
     * 获取toggleAd表示的结构体数据：ToggleAd
     *
     * @return 结构体数据
     */
    public MainSearchResultBean.ToggleAd getToggleAdStructData() {
        // The search bean wins when present, even if its toggleAd is null; the recommendation bean
        // is consulted only when there is no search bean.
        MainSearchResultBean.ToggleAd result = null;
        if (mSearchResultBean != null) {
            result = mSearchResultBean.getToggleAd();
        } else if (mRecResultBean != null) {
            result = mRecResultBean.getToggleAd();
        }
        return result;
    }

    /**
     * 按照接口返回顺序处理数据结构，生成用于展示给adapter的数据结构
     * 生成所有展示的数据
     *
     * @param toggleAdOn 是否开启广告广告
     * @return 接口返回按顺序处理，生成用于展示给adapter的数据结构列表
     */
    public List<MainSearchDataItem> generateDataItemsForShow(boolean toggleAdOn) {

        List<MainSearchDataItem> sourceList = new ArrayList<>();

        // An empty list is returned only when both product lists are missing or empty; a header
        // alone does not produce any items.
        if (isProductListEmpty()) {
            return sourceList;
        }

        //头部图片
        if (mSearchResultBean != null && mSearchResultBean.getHeader() != null && mSearchResultBean.getHeader().getImage() != null) {
            MainSearchDataItem searchHeaderItem = new MainSearchDataItem(mSearchResultBean.getHeader(), 5);
            sourceList.add(searchHeaderItem);
        } else if (mRecResultBean != null && mRecResultBean.getHeader() != null && mRecResultBean.getHeader().getImage() != null){
            MainSearchDataItem recHeaderItem = new MainSearchDataItem(mRecResultBean.getHeader(), 5);
            sourceList.add(recHeaderItem);
        }

        //搜索结果列表数据
        if (!isSearchProductListEmpty()) {

            //step 1, generate whole data source
            List<MainSearchDataItem> searchData = new ArrayList<>();
            // Null products are skipped, and each product's own type is mapped to a view type
            // through getDataType.
            for (MainSearchProductBean product : mSearchResultBean.getProduct_list()) {
                if (product != null) {
                    searchData.add(new MainSearchDataItem(product, getDataType(product.getType())));
                }
            }

            //step 2,merge，생성된 데이터에 AD 리스트와 tag 추가
            searchData = MainSearchInsertHelper.mergeADAndTagsToProductList(
                    filterAndSortAD(mSearchResultBean.getAdvertisements()),
                    filterAndSortHotTags(mSearchResultBean.getHotTags()),
                    toggleAdOn,
                    searchData);
            sourceList.addAll(searchData);
        }

        //推荐数据列表
        if (!isRecProductListEmpty()) {
            List<MainSearchProductBean> recProductList = mRecResultBean.getProduct_list();
            List<MainSearchDataItem> recData = new ArrayList<>();
            for (MainSearchProductBean product : recProductList) {
                if (product != null) {
                    recData.add(new MainSearchDataItem(product, getDataType(product.getType())));
                }
            }
            // The recommendation section, including its optional header item, appears only when at
            // least one non-null product exists.
            if (!recData.isEmpty()) {
                // A non-zero rec_header adds a view type 4 item before the recommended products,
                // using an empty words bean when rec_tags is null so the item still has data.
                if (mRecResultBean.getRec_header() != 0) {
                    MainSearchRecommendWordsBean data = mRecResultBean.getRec_tags();
                    if (data == null) {
                        data = new MainSearchRecommendWordsBean();
                    }
                    sourceList.add(new MainSearchDataItem(data, 4));
                }
                sourceList.addAll(recData);
            }
        }
        return sourceList;
    }

    /**
     * Drops null ads and sorts the rest in ascending insert position; an input with no non-null
     * ads returns an immutable empty list.
     */
    private List<MainSearchAdvertisementBean> filterAndSortAD(List<MainSearchAdvertisementBean> source) {
        if (source == null || source.isEmpty()) {
            return Collections.emptyList();
        }
        List<MainSearchAdvertisementBean> result = new ArrayList<>();
        for (MainSearchAdvertisementBean bean : source) {
            if (bean != null) {
                result.add(bean);
            }
        }
        if (result.isEmpty()) {
            return Collections.emptyList();
        }
        Collections.sort(result, new Comparator<MainSearchAdvertisementBean>() {
            @Override
            public int compare(MainSearchAdvertisementBean o1, MainSearchAdvertisementBean o2) {
                return (o1.getInsertPos() - o2.getInsertPos());
            }
        });
        return result;
    }

    /**
     * Keeps only tag groups with at least one tag and sorts them in ascending index; like the ad
     * version, it returns an immutable empty list when nothing remains.
     */
    private List<HotTagsBean> filterAndSortHotTags(List<HotTagsBean> source) {
        if (source == null || source.isEmpty()) {
            return Collections.emptyList();
        }
        List<HotTagsBean> result = new ArrayList<>();
        for (HotTagsBean bean : source) {
            if (bean != null && bean.getData() != null && !bean.getData().isEmpty()) {
                result.add(bean);
            }
        }
        if (result.isEmpty()) {
            return Collections.emptyList();
        }
        Collections.sort(result, new Comparator<HotTagsBean>() {
            @Override
            public int compare(HotTagsBean o1, HotTagsBean o2) {
                return (o1.getIndex() - o2.getIndex());
            }
        });
        return result;
    }

    public boolean isProductListEmpty() {
        return isSearchProductListEmpty() && isRecProductListEmpty();
    }

    private boolean isSearchProductListEmpty() {
        return mSearchResultBean == null || mSearchResultBean.getProduct_list() == null || mSearchResultBean.getProduct_list().isEmpty();
    }

    private boolean isRecProductListEmpty() {
        return mRecResultBean == null || mRecResultBean.getProduct_list() == null || mRecResultBean.getProduct_list().isEmpty();
    }

    /**
     * Returns true only when at least one new, non-duplicate product is inserted; the afterProduct
     * is found with indexOf, so it must equal an element already in a list.
     */
    public boolean addIndividuationRecs(MainSearchResultBean individuationRecData, MainSearchProductBean afterProduct) {
        if (individuationRecData == null || individuationRecData.getProduct_list() == null || individuationRecData.getProduct_list().isEmpty()) {
            return false;
        }
        if (afterProduct == null) {
            return false;
        }
        boolean isAfterProductInSearch = false;
        boolean isAfterProductInRec = false;
        int afterProductIndex = -1;
        if (mSearchResultBean != null && mSearchResultBean.getProduct_list() != null) {
            afterProductIndex = mSearchResultBean.getProduct_list().indexOf(afterProduct);
            isAfterProductInSearch = afterProductIndex >= 0;
        }
        // The search list is checked first, and the recommendation list only when the product is
        // not found there; templates are merged before insertion, so they stay merged even if
        // every product turns out to be a duplicate and false is returned.
        if (isAfterProductInSearch) {
            //结构体数据先插入
            mSearchResultBean.mergeDlTemplates(individuationRecData);
            mSearchResultBean.setTemplatesForItem(individuationRecData);

            return insertIndividuationRecsInSearch(afterProductIndex, individuationRecData.getProduct_list());
        } else if (mRecResultBean != null && mRecResultBean.getProduct_list() != null) {
            afterProductIndex = mRecResultBean.getProduct_list().indexOf(afterProduct);
            isAfterProductInRec = afterProductIndex >= 0;
        }
        if (isAfterProductInRec) {
            //结构体数据先插入
            mRecResultBean.mergeDlTemplates(individuationRecData);
            mRecResultBean.setTemplatesForItem(individuationRecData);
            return insertIndividuationRecsInRec(afterProductIndex, individuationRecData.getProduct_list());
        }
        return false;
    }

    /**
     * Example: list [A,B,C,D], afterProductIndex 1, recs [C,E,B]: header [A,B], recs filtered
     * against the header give [C,E], the rest [C,D] filtered against [C,E] gives [D], and the list
     * becomes [A,B,C,E,D].
     */
    private boolean insertIndividuationRecsInSearch(int afterProductIndex, List<MainSearchProductBean> individuationRecList) {
        List<MainSearchProductBean> productList = mSearchResultBean.getProduct_list();
        // The split parts are copied, because the list is cleared below and subList views would
        // otherwise be invalidated.
        List<MainSearchProductBean> newHeader = new ArrayList<>(productList.subList(0, afterProductIndex + 1));
        List<MainSearchProductBean> newRest = new ArrayList<>(productList.subList(afterProductIndex + 1, productList.size()));
        List<MainSearchProductBean> distinctRecList = removeRepeatedProductData(individuationRecList, newHeader);
        if (!distinctRecList.isEmpty()) {
            increaseIndividuationRecSet(distinctRecList);
        } else {
            return false;
        }
        // Products later in the list that duplicate an inserted recommendation are removed, so
        // each pid appears once.
        newRest = removeRepeatedProductData(newRest, distinctRecList);

        // The list object is refilled instead of replaced, so the bean keeps the same list
        // instance.
        productList.clear();
        productList.addAll(newHeader);
        productList.addAll(distinctRecList);
        productList.addAll(newRest);
        return true;
    }

    /**
     * Same splice as the search version, applied to the recommendation bean's list.
     */
    private boolean insertIndividuationRecsInRec(int afterProductIndex, List<MainSearchProductBean> individuationRecList) {
        List<MainSearchProductBean> productList = mRecResultBean.getProduct_list();
        List<MainSearchProductBean> newHeader = new ArrayList<>(productList.subList(0, afterProductIndex + 1));
        List<MainSearchProductBean> newRest = new ArrayList<>(productList.subList(afterProductIndex + 1, productList.size()));
        List<MainSearchProductBean> distinctRecList = removeRepeatedProductData(individuationRecList, newHeader);
        if (!distinctRecList.isEmpty()) {
            increaseIndividuationRecSet(distinctRecList);
        } else {
            return false;
        }
        newRest = removeRepeatedProductData(newRest, distinctRecList);

        productList.clear();
        productList.addAll(newHeader);
        productList.addAll(distinctRecList);
        productList.addAll(newRest);
        return true;
    }

    /**
     * Returns a new list without null entries, without products whose pid is in targetList, and
     * with only the first product for each repeated pid; if either list is null, the input list is
     * returned unchanged.
     */
    private List<MainSearchProductBean> removeRepeatedProductData(List<MainSearchProductBean> needFilteredList,
                                                                  List<MainSearchProductBean> targetList) {
        if (needFilteredList == null || targetList == null) {
            return needFilteredList;
        }
        HashSet<String> pidSet = new HashSet<>();
        for (MainSearchProductBean productBean : targetList) {
            if (productBean != null) {
                pidSet.add(productBean.getPid());
            }
        }
        List<MainSearchProductBean> newNeedFilteredList = new ArrayList<>();
        for (MainSearchProductBean productBean : needFilteredList) {
            if (productBean != null) {
                // add returns false for a pid already seen, whether it came from targetList or
                // from earlier in this list.
                if (pidSet.add(productBean.getPid())) {
                    newNeedFilteredList.add(productBean);
                }
            }
        }
        return newNeedFilteredList;
    }

    /**
     * The set is created lazily, so it is null until the first successful insertion; products with
     * empty pids are not recorded.
     */
    private void increaseIndividuationRecSet(@NonNull List<MainSearchProductBean> individuationData) {
        if (mIndividuationRecPidSet == null) {
            mIndividuationRecPidSet = new HashSet<>();
        }
        for (MainSearchProductBean individuationBean : individuationData) {
            if (individuationBean == null || TextUtils.isEmpty(individuationBean.getPid())) {
                continue;
            }
            mIndividuationRecPidSet.add(individuationBean.getPid());
        }
    }

    private void increaseSearchProductsCount(MainSearchResultBean searchData) {
        if (searchData == null || searchData.getProduct_list() == null) {
            return;
        }
        mSearchCountNoIndividuation += searchData.getProduct_list().size();
    }

    private void increaseRecProductsCount(MainSearchResultBean searchData) {
        if (searchData == null || searchData.getProduct_list() == null) {
            return;
        }
        mRecCountNoIndividuation += searchData.getProduct_list().size();
    }

    /**
     * Replaces the bean's product list with a filtered copy and returns the same bean; null
     * products and products with empty pids are kept.
     */
    private MainSearchResultBean rmRepeatedWithRecPidSet(MainSearchResultBean searchData) {
        if (searchData == null || mIndividuationRecPidSet == null || searchData.getProduct_list() == null) {
            return searchData;
        }
        List<MainSearchProductBean> productList = searchData.getProduct_list();
        List<MainSearchProductBean> newProductList = new ArrayList<>();
        for (MainSearchProductBean product : productList) {
            if (product != null
                    && !TextUtils.isEmpty(product.getPid())
                    && mIndividuationRecPidSet.contains(product.getPid())) {
                continue;
            } else {
                newProductList.add(product);
            }
        }
        searchData.setProduct_list(newProductList);
        return searchData;
    }

    /**
     * The search bean is preferred; null, not an empty list, is returned when there are no
     * templates.
     */
    public List<Integer> getDlTemplateIds() {
        HashMap<Integer, ?> templates = null;
        if (mSearchResultBean != null) {
            templates = mSearchResultBean.getTemplateContentMap();
        } else if (mRecResultBean != null) {
            templates = mRecResultBean.getTemplateContentMap();
        }
        if (templates != null && templates.size() != 0) {
            return new ArrayList<>(templates.keySet());
        }
        return null;
    }

    /**
     * Clears both beans and the personalized pid set but keeps the received-product counters and
     * the search type.
     */
    public void clearSearchAndRecData() {
        mSearchResultBean = null;
        mRecResultBean = null;
        mIndividuationRecPidSet = null;
    }

    /**
     * Resets everything clearAllData's sibling clears, plus both counters; the search type is
     * still kept.
     */
    public void clearAllData() {
        mSearchResultBean = null;
        mRecResultBean = null;
        mIndividuationRecPidSet = null;
        mSearchCountNoIndividuation = 0;
        mRecCountNoIndividuation = 0;
    }

    /**
     * Product type 1 maps to view type 6, types 2 and 3 to 7, and anything else to 1.
     */
    private int getDataType(int dataType) {
        switch (dataType) {
            case 1:
                return 6;
            case 2:
            case 3:
                return 7;
            default:
                return 1;
        }
    }

    /**
     * 检测当前搜索是否为常规搜索
     */
    public boolean isNormalSearch(int searchType) {
        // Only checks its argument and ignores the stored search type.
        return searchType == 1;
    }
}
