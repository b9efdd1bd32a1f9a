/*
 * Hands every search and destroy call straight to the data source given at construction, adding no
 * caching or logic of its own.
 */
package com.velrono.android.module.superfan.search.result.model.datasource;

import android.support.annotation.NonNull;

import com.velrono.android.module.superfan.search.result.interfaces.SearchCallback;
import com.velrono.android.module.superfan.search.result.model.param.SuperfanSearchParam;

/**
 * Forwards all calls to the remote data source.
 */

public class SFSearchResultRepository implements SFSearchResultDataSource {

    private final SFSearchResultDataSource mRemoteDataSource;

    public SFSearchResultRepository(@NonNull SFSearchResultDataSource remoteDataSource) {
        mRemoteDataSource = remoteDataSource;
    }


    @Override
    public void search(SuperfanSearchParam param, SearchCallback callback) {
        // The callback is passed through unchanged, so results reach the caller on whatever thread
        // the data source uses.
        mRemoteDataSource.search(param, callback);
    }

    @Override
    public void destroy() {
        mRemoteDataSource.destroy();
    }
}
