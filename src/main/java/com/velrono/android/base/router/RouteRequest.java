package com.velrono.android.base.router;

import android.content.Context;
import android.net.Uri;

/**
 * One route to handle: where from, the parsed URL, and the caller's extra input.
 */
public class RouteRequest {

    private final Context mContext;
    private final Uri mUri;
    private final RouteParam mParam;

    public RouteRequest(Context context, Uri uri, RouteParam param) {
        mContext = context;
        mUri = uri;
        mParam = param;
    }

    public Context getContext() {
        return mContext;
    }

    public Uri getUri() {
        return mUri;
    }

    public RouteParam getParam() {
        return mParam;
    }
}
