package com.velrono.android.module.mainsearch.result.bean;

import java.io.Serializable;

/**
 * A first result page fetched before the result page opens, handed to it so it shows at once.
 */
public class MainSearchPreloadResultBean implements Serializable {

    public final String keyword;
    public final MainSearchResultBean resultBean;
    /** 1 a search result, 2 a recommendation result. */
    public final int searchType;
    /** The url the result came from. */
    public final String searchUrl;

    public MainSearchPreloadResultBean(String keyword, MainSearchResultBean resultBean, int searchType, String searchUrl) {
        this.keyword = keyword;
        this.resultBean = resultBean;
        this.searchType = searchType;
        this.searchUrl = searchUrl;
    }
}
