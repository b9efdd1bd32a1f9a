package com.velrono.android.basicarc.network.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params of the API GetSuperfanBrands
 */
public class GetSuperfanBrandsParam extends AbstractCommonServerParams {

    private String mPos;
    private String mPageIndex;
    private String mPageSize;
    private String mCategoryId;

    public GetSuperfanBrandsParam(Context context) {
        super(context);
    }

    public void setPos(String pos) {
        mPos = pos;
    }

    public void setPageIndex(String pageIndex) {
        mPageIndex = pageIndex;
    }

    public void setPageSize(String pageSize) {
        mPageSize = pageSize;
    }

    public void setCategoryId(String categoryId) {
        mCategoryId = categoryId;
    }

    /** The address the brands are fetched from: the API's. */
    public String getUrl() {
        return getApi();
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        if (mPos != null) {
            map.put("pos", mPos);
        }
        if (mPageIndex != null) {
            map.put("pageIndex", mPageIndex);
        }
        if (mPageSize != null) {
            map.put("pageSize", mPageSize);
        }
        if (mCategoryId != null) {
            map.put("categoryId", mCategoryId);
        }
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
