package com.velrono.android.module.mainsearch.result.bean;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.basicarc.network.requestParam.AbstractCommonServerParams;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索请求参数: what to search, where and how; the shop's web search data (h5pl) goes in the
 * body, the rest in the query.
 */
public class MainSearchParam extends AbstractCommonServerParams {

    private String url;
    private String sourceId;
    private String keyword;
    private String predatakey;
    private String filter;
    private int filterType;
    private int orderBy;
    private int page = 1;
    private String mtc;
    private String origin;
    private List<Integer> dlTemplateIds;
    private String tfc;
    private String h5pl;
    private String pbs;
    private String direct;

    public MainSearchParam(Context context) {
        super(context);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> bundle = new LinkedHashMap<>();
        bundle.put("sid", sourceId);
        bundle.put("wd", keyword);
        putIfNotEmpty(bundle, "predatakey", predatakey);
        putIfNotEmpty(bundle, "filter", filter);
        bundle.put("filterType", String.valueOf(filterType));
        if (orderBy > 0) {
            bundle.put("orderBy", String.valueOf(orderBy));
        }
        bundle.put("page", String.valueOf(page));
        putIfNotEmpty(bundle, "mtc", mtc);
        putIfNotEmpty(bundle, "origin", origin);
        if (dlTemplateIds != null && !dlTemplateIds.isEmpty()) {
            bundle.put("dlTemplateIds", TextUtils.join(",", dlTemplateIds));
        }
        putIfNotEmpty(bundle, "tfc", tfc);
        putIfNotEmpty(bundle, "pbs", pbs);
        putIfNotEmpty(bundle, "direct", direct);
        return bundle;
    }

    private static void putIfNotEmpty(Map<String, String> bundle, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            bundle.put(key, value);
        }
    }

    @Override
    protected Bundle createPostRequestBundle() {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(h5pl)) {
            bundle.putString("h5pl", h5pl);
        }
        return bundle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPredatakey(String predatakey) {
        this.predatakey = predatakey;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setMtc(String mtc) {
        this.mtc = mtc;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setDlTemplateIds(List<Integer> dlTemplateIds) {
        this.dlTemplateIds = dlTemplateIds;
    }

    public void setTfc(String tfc) {
        this.tfc = tfc;
    }

    public String getH5pl() {
        return h5pl;
    }

    public void setH5pl(String h5pl) {
        this.h5pl = h5pl;
    }

    public void setPbs(String pbs) {
        this.pbs = pbs;
    }

    public void setDirect(String direct) {
        this.direct = direct;
    }
}
