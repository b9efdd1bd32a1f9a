package com.velrono.android.module.superfan.search.result.interfaces;

import com.velrono.android.module.superfan.search.result.model.bean.SFSearchResult;

/**
 * The answer to one page of a brand sale search.
 */
public interface SearchCallback {

    void onSearchResult(SFSearchResult searchResult);

    void onSearchFail(int pageIndex, int errorCode, String msg);
}
