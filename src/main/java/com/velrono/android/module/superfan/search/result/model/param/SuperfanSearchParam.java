package com.velrono.android.module.superfan.search.result.model.param;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.basicarc.network.requestParam.AbstractCommonServerParams;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params of one page of a brand sale search: the words (with an optional tag), the page (pidx,
 * from 1) and its size, the order and the filter the user picked.
 */
public class SuperfanSearchParam extends AbstractCommonServerParams {

    private String mKeyword;
    private String mTag;
    private String mFrom;
    private String mOrderBy;
    private String mFilter;
    private int mPidx = 1;
    private int mPsize;

    public SuperfanSearchParam(Context context) {
        super(context);
    }

    public String getKeyword() {
        return mKeyword;
    }

    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public String getFrom() {
        return mFrom;
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    public String getOrderBy() {
        return mOrderBy;
    }

    public void setOrderBy(String orderBy) {
        mOrderBy = orderBy;
    }

    public String getFilter() {
        return mFilter;
    }

    public void setFilter(String filter) {
        mFilter = filter;
    }

    public int getPidx() {
        return mPidx;
    }

    public void setPidx(int pidx) {
        mPidx = pidx;
    }

    public int getPsize() {
        return mPsize;
    }

    public void setPsize(int psize) {
        mPsize = psize;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("keyword", mKeyword == null ? "" : mKeyword);
        putIfSet(map, "tag", mTag);
        putIfSet(map, "from", mFrom);
        putIfSet(map, "orderBy", mOrderBy);
        putIfSet(map, "filter", mFilter);
        map.put("pidx", String.valueOf(mPidx));
        map.put("psize", String.valueOf(mPsize));
        return map;
    }

    private static void putIfSet(Map<String, String> map, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
