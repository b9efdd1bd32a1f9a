package com.velrono.android.basicarc.model;

import android.content.Context;

import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.http.RequestWapper;
import com.velrono.android.basicarc.network.http.ResponseWrapper;

/**
 * Turns an answer into its data; the answer comes as protobuf or as JSON, and the caller picks
 * the parse by the answer's type.
 */
public abstract class DataProcessor<T> {

    protected final Context mContext;

    public DataProcessor(Context context) {
        mContext = context;
    }

    public abstract T parseAsPb(ResponseWrapper response, RequestWapper request) throws HttpException;

    public abstract T parseAsJson(ResponseWrapper response, RequestWapper request) throws HttpException;
}
