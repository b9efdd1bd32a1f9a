/*
 * Builds a reusable HTTP request whose parameters, signature and POST body are supplied through
 * pluggable callbacks, then runs it through a data provider. The Builder wraps a
 * CommonRequestServerParams in an anonymous subclass whose signing and body hooks delegate to the
 * SignAlgorithm and RequestBodyFactory set on it, returning null when none is set. build() passes
 * the params, method and target class to the private constructor. Each request() destroys any
 * earlier provider before creating a new one that loads the given page, and destroy() releases the
 * current provider.
 */
package com.velrono.android.basicarc.network;

import android.content.Context;

import com.velrono.android.basicarc.model.CommonFetchDataProvider;
import com.velrono.android.basicarc.network.http.body.IRequestBody;
import com.velrono.android.basicarc.network.requestParam.AbstractRequestParams;
import com.velrono.android.basicarc.network.requestParam.CommonRequestServerParams;
import com.velrono.android.module.model.DataProviderCallback;

import java.util.Map;

public class CommonHttpRequest<T> {

    /**
     * Values for the method argument; the stored int is passed unchecked to loadData.
     */
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    public interface SignAlgorithm {
        String signRequest(Map<String, String> params);
    }

    public interface RequestBodyFactory {
        IRequestBody buildBody();
    }

    public static class Builder<T> {

        private RequestBodyFactory mRequestBodyFactory;
        private SignAlgorithm mSignAlgorithm;
        private int mMethod;
        private CommonRequestServerParams mParam;
        private Class<T> mTargetClass;

        public Builder(Context context, String api, int method, Class<T> target) {
            // The anonymous subclass reads the builder's fields each time it is called, so an
            // algorithm or factory set later, even after build(), still takes effect.
            mParam = new CommonRequestServerParams(context) {
                @Override
                protected String signRequest(Map<String, String> params) {
                    if (mSignAlgorithm != null) {
                        return mSignAlgorithm.signRequest(params);
                    }
                    return null;
                }

                @Override
                public IRequestBody getPostRequestBody() {
                    if (mRequestBodyFactory != null) {
                        return mRequestBodyFactory.buildBody();
                    }
                    return null;
                }
            };
            mParam.setApi(api);
            mMethod = method;
            mTargetClass = target;
        }

        /**
         * 设置url的一些参数，如GET方法的查询参数，POST方法的post参数
         */
        public Builder<T> addUrlParams(Map<String, String> params) {
            mParam.addPrams(params);
            return this;
        }


        /**
         * set a single url param
         */
        public Builder<T> addParam(String name, String value) {
            mParam.addParam(name, value);
            return this;
        }

        /**
         * set the signAlgorithm
         */
        public Builder<T> addSignAlgorithm(SignAlgorithm algorithm) {
            mSignAlgorithm = algorithm;
            return this;
        }

        public Builder<T> addRequestBodyFactory(RequestBodyFactory factory) {
            mRequestBodyFactory = factory;
            return this;
        }

        public CommonHttpRequest<T> build() {
            // The request holds this same params object rather than a copy, so params added
            // through the builder after build() reach later requests too.
            return new CommonHttpRequest<T>(mMethod, mParam, mTargetClass);
        }

    }

    private Class<T> mTargetClass;
    private int mMethod;
    private CommonFetchDataProvider<T> mProvider;
    private AbstractRequestParams mParam;

    public void request(Context context, int page, DataProviderCallback<T> callback) {
        // The previous provider is destroyed before a new one replaces it, so this object only
        // ever holds the latest request's provider.
        if (mProvider != null) {
            mProvider.destroy();
        }
        mProvider = new CommonFetchDataProvider<>(context, mTargetClass);
        mProvider.loadData(page, mParam, mMethod, callback);
    }

    private CommonHttpRequest(int method, AbstractRequestParams param, Class<T> tClass) {
        mMethod = method;
        mParam = param;
        mTargetClass = tClass;
    }

    public void destroy() {
        // mProvider is not cleared here, so a later request() calls destroy on it once more before
        // replacing it.
        if (mProvider != null) {
            mProvider.destroy();
        }
    }

}
