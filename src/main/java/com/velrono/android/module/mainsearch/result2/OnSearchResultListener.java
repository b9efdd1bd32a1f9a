package com.velrono.android.module.mainsearch.result2;

import com.velrono.android.module.mainsearch.result.bean.MainSearchKeywordBean;

/**
 * Told when a search of a result page has answered.
 */
public interface OnSearchResultListener {

    /**
     * @param keywordBean    how the keyword is to be shown
     * @param displayKeyword the keyword shown in the search box
     * @param requestKeyword the keyword that was searched
     * @param kindClass      the category the search was narrowed to (tfc)
     * @param origin         what started the search
     */
    void onSearchResultResponse(MainSearchKeywordBean keywordBean, String displayKeyword, String requestKeyword,
                                String kindClass, String origin);
}
