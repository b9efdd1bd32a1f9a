/*
 * Holds the arguments of one routing request: the target url, the calling context or fragment, a
 * request code, a style, a callback and extra values. Instances come from the nested Builder,
 * which collects values through chained setters and copies them into a new object in build().
 */
package com.velrono.android.basicarc.util;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.velrono.android.base.router.RouteCallback;

import java.util.Map;

public class RouterParams {
    public String url;

    /**
     * These defaults hold only for instances made with the package-private constructor. build()
     * overwrites every field with the builder's value, including fields never set on the builder.
     */
    public String lc = "";
    public String shopId = "";
    public Fragment fragment;
    public int style = 0;
    public int requestCode = -1;
    public Context context;
    public String packageName;
    public RouteCallback callback;
    public Map<String, Object> extras;


    /**
     * 包内可见，通过Builder来创建对象
     */
    RouterParams() {
    }


    /**
     * Each setter stores one value and returns this for chaining. Setters may be called in any
     * order, and a later call to the same setter wins.
     */
    public static class Builder {
        private String url;

        private String lc;
        private String shopId;
        private Fragment fragment;
        private int style;
        private int requestCode;
        private Context context;
        private String packageName;
        private RouteCallback callback;
        private Map<String, Object> extras;


        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setLc(String lc) {
            this.lc = lc;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setShopId(String shopId) {
            this.shopId = shopId;
            return this;
        }

        public Builder setFragment(Fragment fragment) {
            this.fragment = fragment;
            return this;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setCallback(RouteCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setExtras(Map<String, Object> extras) {
            this.extras = extras;
            return this;
        }

        /**
         * Each call makes a new RouterParams by copying references, so the extras map and the
         * context are shared with the builder and with any other instance it has built.
         */
        public RouterParams build() {
            RouterParams params = new RouterParams();
            params.context = this.context;
            params.packageName = this.packageName;
            params.fragment = this.fragment;
            params.lc = this.lc;
            params.shopId = this.shopId;
            params.requestCode = this.requestCode;
            params.style = this.style;
            params.url = this.url;
            params.callback = this.callback;
            params.extras = this.extras;
            return params;
        }
    }
}
