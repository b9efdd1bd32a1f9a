package com.velrono.android.module.resource.manager;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.base.general.util.FileUtil;
import com.velrono.android.basicarc.network.http.VelronoHttpEngine;
import com.velrono.android.basicarc.network.http.ResponseWrapper;
import com.velrono.android.basicarc.network.io.VelronoPerference;

import java.util.HashMap;
import java.util.Map;

/**
 * Conditional requests for a resource: keeps the Last-Modified and ETag of the last full response
 * (with its body) per resource key and abtest value, sends them back as If-Modified-Since and
 * If-None-Match, and answers a 304 with the kept body.
 */
public class ResourceLmeManager {

    private static final String PREFIX = "res_lme_";
    private static final int HTTP_NOT_MODIFIED = 304;

    protected final Context mContext;
    private final String mName;

    public ResourceLmeManager(Context context, String key) {
        mContext = context;
        mName = TextUtils.isEmpty(key) ? "default" : key;
    }

    private String storeKey(String part, String abtest) {
        return PREFIX + mName + "_" + (abtest == null ? "" : abtest) + "_" + part;
    }

    /**
     * The validators kept for this resource and abtest value; empty when no body is kept, so the
     * server always sends the full content then.
     */
    public Map<String, String> buildResourcesRequestHeader(String abtest) {
        Map<String, String> headers = new HashMap<>();
        if (mContext == null || TextUtils.isEmpty(readBody(abtest))) {
            return headers;
        }
        String lastModified = VelronoPerference.getString(mContext, storeKey("lm", abtest), null);
        String etag = VelronoPerference.getString(mContext, storeKey("etag", abtest), null);
        if (!TextUtils.isEmpty(lastModified)) {
            headers.put(VelronoHttpEngine.REQ_HEAD_LAST_MODIFY, lastModified);
        }
        if (!TextUtils.isEmpty(etag)) {
            headers.put(VelronoHttpEngine.REQ_HEAD_ETAG, etag);
        }
        return headers;
    }

    /**
     * The body of the response, or the kept body when the server answered 304. A full response
     * that carries validators is kept for the next request.
     */
    public String getResourceResponseContent(ResponseWrapper response, String key, String abtest) {
        if (response == null) {
            return null;
        }
        if (response.getStatusCode() == HTTP_NOT_MODIFIED) {
            return readBody(abtest);
        }
        String content = response.getContent();
        if (mContext != null && !TextUtils.isEmpty(content)) {
            String lastModified = response.getHeader(VelronoHttpEngine.RESP_HEAD_LAST_MODIFY);
            String etag = response.getHeader(VelronoHttpEngine.RESP_HEAD_ETAG);
            if (!TextUtils.isEmpty(lastModified) || !TextUtils.isEmpty(etag)) {
                FileUtil.saveFile2InternalStorage(mContext, storeKey("body", abtest), content);
                VelronoPerference.saveString(mContext, storeKey("lm", abtest), lastModified);
                VelronoPerference.saveString(mContext, storeKey("etag", abtest), etag);
            }
        }
        return content;
    }

    private String readBody(String abtest) {
        if (mContext == null) {
            return null;
        }
        return FileUtil.readStringFromInternalStorage(mContext, storeKey("body", abtest));
    }
}
