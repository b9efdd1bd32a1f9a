/*
 * Fetches the business resource payload with an HTTP GET. The param object supplies the query map
 * and the shared resource manager supplies the headers, then the same manager turns the response
 * wrapper into the returned string.
 */
package com.velrono.android.module.resource.model;

import android.content.Context;

import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.http.ResponseWrapper;
import com.velrono.android.basicarc.network.io.VelronoApi;

import java.util.Map;

public class BusinessResourceApi extends VelronoApi{

    private Resource2LmeManager mResourceLmeManager;

    public BusinessResourceApi(Context ctx) {

        super(ctx);

        // The manager comes from a shared instance, so every call from this object uses the same
        // header-building and response-reading logic.
        mResourceLmeManager = Resource2LmeManager.getInstance();
    }

    public String getResourceData(BusinessResourceParam param) throws HttpException {

        Map<String, String> params = param.getNetRequestGetBundleWithNoCommon();

        Map<String, String> headers = mResourceLmeManager.buildResourcesRequestHeader(null);

        ResponseWrapper response = apacheEngine.httpGet("https://resource.example/gateway/app/v1/resource/bussiness.htm", params, true, headers);

        // An HttpException thrown by the GET is not caught here and reaches the caller.
        return mResourceLmeManager.getResourceResponseContent(response);
    }
}
