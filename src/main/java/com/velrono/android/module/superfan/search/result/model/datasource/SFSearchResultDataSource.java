package com.velrono.android.module.superfan.search.result.model.datasource;

import com.velrono.android.module.superfan.search.result.interfaces.SearchCallback;
import com.velrono.android.module.superfan.search.result.model.param.SuperfanSearchParam;

/**
 * Where brand sale search results come from.
 */
public interface SFSearchResultDataSource {

    void search(SuperfanSearchParam param, SearchCallback callback);

    /** Drops the searches still running; their callbacks are not called any more. */
    void destroy();
}
