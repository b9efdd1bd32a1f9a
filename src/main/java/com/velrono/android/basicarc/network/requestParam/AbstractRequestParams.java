package com.velrono.android.basicarc.network.requestParam;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.basicarc.network.http.NetworkUtils;
import com.velrono.android.basicarc.network.http.body.IRequestBody;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.VelronoConfig;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The params of one API: its address, the query params (the client's common params, then the
 * API's own) and the POST params. Subclasses give their own params.
 */
public abstract class AbstractRequestParams {

    /** Receives the locally cached answer of a request before the network one. */
    public interface CallBack {
        void showCache(Object cache);
    }

    protected Context context;
    private String mApi;
    private boolean mPreLocal;
    private CallBack mCallBack;

    public AbstractRequestParams(Context context) {
        this.context = context;
    }

    public String getApi() {
        return mApi;
    }

    public void setApi(String api) {
        mApi = api;
    }

    /** Whether the local copy of the answer is shown first, before the network answer. */
    public boolean isPreLocal() {
        return mPreLocal;
    }

    public void setPreLocal(boolean preLocal) {
        mPreLocal = preLocal;
    }

    public CallBack getCallBack() {
        return mCallBack;
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /** The API's own query params, or null. */
    protected abstract Map<String, String> createGetRequestBundle();

    /** The API's POST params, or null. */
    protected abstract Bundle createPostRequestBundle();

    /** The params every request of the client sends: source, version, market and device id. */
    protected Map<String, String> createCommonParams() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("source", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID));
        map.put("version", String.valueOf(VelronoConfig.APP_VERSION_CODE));
        map.put("mc", String.valueOf(VelronoConfig.APP_MARKET_ID));
        map.put("fluuid", Utils.getUUID(context));
        return map;
    }

    /** Common params followed by the API's own (which win on the same name). */
    public Map<String, String> getNetRequestGetBundle() {
        Map<String, String> map = createCommonParams();
        Map<String, String> own = createGetRequestBundle();
        if (own != null) {
            map.putAll(own);
        }
        return map;
    }

    /** Only the API's own query params. */
    public Map<String, String> getNetRequestGetBundleWithNoCommon() {
        Map<String, String> map = new LinkedHashMap<>();
        Map<String, String> own = createGetRequestBundle();
        if (own != null) {
            map.putAll(own);
        }
        return map;
    }

    /** The query params with the signature "sn" of {@link #signRequest(Map)}, when the API signs. */
    public Map<String, String> getNetRequestGetBundleWithSign() {
        Map<String, String> map = getNetRequestGetBundle();
        String sn = signRequest(map);
        if (sn != null) {
            map.put("sn", sn);
        }
        return map;
    }

    /**
     * The signature of the params; APIs that sign their requests give it, the others give null
     * and send no "sn".
     */
    protected String signRequest(Map<String, String> params) {
        return null;
    }

    /** The POST params, empty when the API has none. */
    public Bundle getNetRequestPostBundle() {
        Bundle bundle = createPostRequestBundle();
        return bundle == null ? new Bundle() : bundle;
    }

    /** The POST params as a url-encoded form body. */
    public IRequestBody getPostRequestBody() {
        Bundle bundle = getNetRequestPostBundle();
        Map<String, String> form = new LinkedHashMap<>();
        for (String key : bundle.keySet()) {
            Object v = bundle.get(key);
            form.put(key, v == null ? "" : String.valueOf(v));
        }
        final String text = NetworkUtils.buildQuery(form);
        return new IRequestBody() {
            @Override
            public String getContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public byte[] getContent() {
                try {
                    return text.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    return text.getBytes();
                }
            }
        };
    }
}
