/*
 * Builds analytics events for the search result page and sends them through
 * UserActLogCenter.onEvent. Each event is tagged with the source id, config key, mtc or uuid, all
 * captured once at construction. Click and action events build a fresh map or BtnEventParam on
 * every call. Display events go to a single MainSearchDisplayEventRecorder, created in the
 * constructor with the same mtc, config key and source id. That recorder keeps state across calls,
 * so resetProductDisplayRecorder clears it and zeroes its count before a new result list is
 * recorded. Product click and display events turn the numeric result type into a text label
 * through getProductType.
 */
package com.velrono.android.module.mainsearch.result2;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.actionlog.BtnEventParam;
import com.velrono.android.basicarc.model.bean.actionlog.MainSearchDisplayEventRecorder;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.mainsearch.result.bean.HotTagsBean;
import com.velrono.android.module.mainsearch.result.bean.MainSearchProductBean;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

class MainSearchResultEventRecorder {
    private final String mSourceId;
    private final String mConfigKey;
    private final String mMtc;
    private final String mUUID;
    /**
     * Shared by every display method and holds data across calls until resetProductDisplayRecorder
     * clears it.
     */
    private final MainSearchDisplayEventRecorder mProductDisplayRecorder;
    private Context mContext;

    MainSearchResultEventRecorder(Context context, String sourceId, String mtc, String configKey, String uuid) {
        mContext = context;
        mConfigKey = configKey;
        mSourceId = sourceId;
        mMtc = mtc;
        mUUID = uuid;

        mProductDisplayRecorder = new MainSearchDisplayEventRecorder(mMtc, mConfigKey, sourceId);
    }

    /**
     * Sends the no-result event with the keyword, this recorder's source id as shop, and the
     * filter string. Values are put into the map unchanged, with no null checks.
     */
    void recordNoResult(String keyword, String filters) {
        HashMap<String, String> pvParams = new HashMap<>();
        pvParams.put("wd", keyword);
        pvParams.put("shop", mSourceId);
        pvParams.put("filter", filters);
        UserActLogCenter.onEvent(mContext, "app_search_noresult", pvParams);
    }

    /**
     * Reads pid and cd from the product and labels it by result type. A result type other than 1
     * or 2 gives a null label.
     */
    void recordProductDisplay(MainSearchProductBean product, int dpt, int searchResultType) {
        mProductDisplayRecorder.recordDisplayEvent(product.getPid(), product.getCd(), dpt, getProductType(searchResultType));
    }

    void recordADDisplay(String adId, String ud, int dpt) {
        mProductDisplayRecorder.recordADDisplayEvent(adId, ud, dpt);
    }

    void recordHotTagDisplay(HotTagsBean tag, int dpt) {
        mProductDisplayRecorder.recordHotTagDisplayEvent(tag, dpt);
    }

    void recordHotTagDisplay(String id, String msg, int dpt, int searchResultType) {
        mProductDisplayRecorder.recordHotTagDisplayEvent(id, msg, dpt, searchResultType);
    }

    /**
     * Clears the display recorder's data first and then sets its count back to 0, so the next
     * result list is recorded from an empty state.
     */
    void resetProductDisplayRecorder() {
        mProductDisplayRecorder.clearData();
        setDisplayRecorderCount(0);
    }

    void setDisplayRecorderCount(int count) {
        mProductDisplayRecorder.setCount(count);
    }

    /**
     * The shop argument is logged under shop, while this recorder's source id goes under id. The
     * order is turned into text by concatenation, so 3 becomes "3".
     */
    void recordSearchResultOrderEvent(String keyword, String shop, int order) {
        BtnEventParam param = new BtnEventParam();
        param.setUuid(mUUID);
        param.setBtnName("searchresult_order");
        param.put("shop", shop);
        param.put("id", mSourceId);
        param.put("tag_orderby", order + "");
        param.put("kw", keyword);
        UserActLogCenter.onEvent(mContext, param);
    }

    /**
     * 搜索结果筛选中复选框点击事件埋点
     */
    void recordCheckboxClickEvent(String filter, String name, boolean selected) {
        // Unlike the other BtnEventParam events here, no uuid is set on this one. The selected
        // flag is logged as "1" or "0".
        BtnEventParam param = new BtnEventParam();
        param.setBtnName("searchresult_checkbox");
        param.put("id", filter);
        param.put("name", name);
        param.put("selected", selected ? "1" : "0");
        UserActLogCenter.onEvent(mContext, param);
    }

    void recordRecommendTagClick(String keyword) {
        HashMap<String, String> extrasMap = new HashMap<>();
        extrasMap.put("wd", keyword);
        UserActLogCenter.onEvent(mContext, "search_fenci_click", extrasMap);
    }

    void recordSearchResultFilterEvent() {
        BtnEventParam param = new BtnEventParam();
        param.setUuid(mUUID);
        param.setBtnName("searchresult_filter");
        UserActLogCenter.onEvent(mContext, param);
    }

    void recordSearchResultFilterOKEvent(String sortKey) {
        BtnEventParam param = new BtnEventParam();
        param.setUuid(mUUID);
        param.setBtnName("searchresult_filter_ok");
        param.put("name", sortKey);
        param.put("shop", mSourceId);
        UserActLogCenter.onEvent(mContext, param);
    }

    /**
     * dpt is a one-based position over the list size, so position 4 in a list of 20 becomes
     * "5/20". The productType value goes through getProductType, so only 1 and 2 give a non-null
     * type.
     */
    void recordProductClickEvent(int position, int size, String pid, String cd, int productType) {
        HashMap<String, String> extrasMap = new HashMap<>();
        extrasMap.put("pid", pid);
        extrasMap.put("sourceid", mSourceId);
        extrasMap.put("configkey", mConfigKey);
        extrasMap.put("dpt", (position + 1) + "/" + size);
        extrasMap.put("cd", cd);
        extrasMap.put("mtc", mMtc);
        extrasMap.put("type", getProductType(productType));
        UserActLogCenter.onEvent(mContext, "search_product", extrasMap);
    }

    /**
     * The log source id joins the fixed "search_result_" prefix, the config key passed through
     * Utils.nullToBlank, and the source id. The style is logged as its decimal text.
     */
    void recordADClickEvent(int position, int size, String adId, String ud, int style) {
        HashMap<String, String> extrasMap = new HashMap<>();
        extrasMap.put("adid", adId);
        extrasMap.put("configkey", mConfigKey);
        extrasMap.put("dpt", (position + 1) + "/" + size);
        extrasMap.put("ud", ud);
        extrasMap.put("mtc", mMtc);
        extrasMap.put("style", String.valueOf(style));
        String logSourceId = "search_result_" + Utils.nullToBlank(mConfigKey) + mSourceId;
        UserActLogCenter.onEvent(mContext, "search_ad_click", logSourceId, extrasMap);
    }

    /**
     * Uses the same dpt format and log source id rule as recordADClickEvent, but sends a btn_click
     * event whose btn_name is shortwords.
     */
    void recordHotTagClickEvent(int position, int size, String keyword) {
        HashMap<String, String> extrasMap = new HashMap<>();
        extrasMap.put("wd", keyword);
        extrasMap.put("dpt", (position + 1) + "/" + size);
        extrasMap.put("configkey", mConfigKey);
        extrasMap.put("mtc", mMtc);
        extrasMap.put("sourceid", mSourceId);
        extrasMap.put("btn_name", "shortwords");
        String logSourceId = "search_result_" + Utils.nullToBlank(mConfigKey) + mSourceId;
        UserActLogCenter.onEvent(mContext, "btn_click", logSourceId, extrasMap);
    }

    void recordEmptyViewClickEvent() {
        // 空页面再搜一次埋点
        UserActLogCenter.onEvent(mContext, "app_search_again");
    }

    /**
     * The keyword is URL-decoded before logging, and shop is added only when it is non-empty.
     */
    void recordFilterViewShown(String keyword, String shop) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("wd", URLDecoder.decode(keyword));
        if (!TextUtils.isEmpty(shop)) {
            paramsMap.put("shop", shop);
        }
        UserActLogCenter.onEvent(mContext, "app_search_result_filter_open", paramsMap);
    }

    /**
     * Maps 1 to api and 2 to recommend; any other value returns null, which the callers then store
     * as the type.
     */
    @Nullable
    private String getProductType(int searchResultType) {
        return searchResultType == 1 ? "api"
                : searchResultType == 2 ? "recommend" : null;
    }
}
