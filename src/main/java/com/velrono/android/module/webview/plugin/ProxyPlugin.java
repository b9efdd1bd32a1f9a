/*
 * Routes a web page through a configured proxy and supplies the proxy's credentials. initData
 * parses the stored proxy list keyed by id. setProxy picks an entry, keeps it in bean, and applies
 * its host and port once. loadUrlWithProxy adds a Proxy-Authorization header, and
 * onReceivedHttpAuthRequest answers the proxy's auth challenges a limited number of times. All
 * three rely on the bean that setProxy stores, so setProxy should run before the others.
 */
package com.velrono.android.module.webview.plugin;

import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;
import android.webkit.HttpAuthHandler;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.logger.VelronoLog;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.module.webview.interfaces.IWebViewUI;
import com.velrono.android.module.webview.model.ProxyDataParser;
import com.velrono.android.module.webview.model.bean.ProxyBean;
import com.velrono.android.module.webview.util.ProxyUtils;
import com.velrono.browsercore.CompactWebView;

import java.util.HashMap;
import java.util.Map;

public class ProxyPlugin extends BasePlugin {

    private SparseArray<ProxyBean> list;
    private ProxyBean bean;
    private boolean hasSetProxy;
    /**
     * Starting at 1 with a limit of 2 allows two credential replies (1→2, 2→3), after which the
     * third challenge marks auth as failed.
     */
    private int mAuthRetryTime = 1;
    private static final int MAX_AUTH_RETRY_TIME = 2;
    private boolean mAuthFail = false;

    public ProxyBean getBean() {
        return bean;
    }

    public void initData() {
        String pxySource = VelronoPerference.getString(VelronoApplication.instance.getApplicationContext(),
                "app_shop_pxy", null, "flwebview");
        if (null != pxySource) {
            // Without stored data, list stays null and no proxy or header is ever applied.
            list = ProxyDataParser.parseData(pxySource);
        }
    }

    public void loadUrlWithProxy(IWebViewUI webViewUI, String targetUrl, Map<String, String> map, String proxyId) {
        if (map == null) {
            map = new HashMap<>();
        }

        int proxyIdInt = 0;
        try {
            // A missing or non-numeric id leaves 0, so the lookup then uses key 0.
            proxyIdInt = Integer.parseInt(proxyId);
        } catch (NumberFormatException exp) {
            // DO NOTHING
        }

        // The header is added only when the id exists in the list and the stored bean has both a
        // user and a password. Its value is "Basic " followed by the Base64 of "user:pwd".
        if (null != list && list.indexOfKey(proxyIdInt) > -1) {
            if (bean != null && !TextUtils.isEmpty(bean.getUser()) && !TextUtils.isEmpty(bean.getPwd())) {
                String userPwd = bean.getUser() + ":" + bean.getPwd();
                map.put("Proxy-Authorization", "Basic " + new String(Base64.encodeToString(userPwd.getBytes(), Base64.DEFAULT)));
            }
        }

        webViewUI.loadUrl(targetUrl, map);
    }

    public boolean setProxy(CompactWebView compactWebView, String proxyId) {
        // Once a proxy is applied, later calls return true without checking proxyId.
        if (hasSetProxy) {
            return true;
        }

        try {
            int proxyIdInt = Integer.parseInt(proxyId);
            if (null != list) {
                int index = list.indexOfKey(proxyIdInt);
                if (index > -1) {
                    // bean is kept even if its host is empty or applying the proxy fails, so
                    // loadUrlWithProxy and auth replies can still use it.
                    bean = list.valueAt(index);
                    if (bean != null && !TextUtils.isEmpty(bean.getHost())) {
                        boolean proxyResult = ProxyUtils.setProxy(compactWebView, bean.getHost(), bean.getPort());
                        if (proxyResult) {
                            hasSetProxy = true;
                            return true;
                        }
                    }
                }
            }
        } catch (Exception exp) {
            // Any failure, including an unparseable id, reports that no proxy was set.
            return false;
        }
        return false;
    }

    public void stopProxy(CompactWebView webView) {
        if (!hasSetProxy) {
            return;
        }

        // Resetting the flag lets a later setProxy apply a proxy again.
        hasSetProxy = false;
        ProxyUtils.clearProxy(webView);
    }

    /**
     * Returns false when no bean is stored, when the challenge host does not match the proxy host
     * (ignoring case), or when retries are used up. mAuthFail is never reset within this class.
     */
    public boolean onReceivedHttpAuthRequest(CompactWebView webView, HttpAuthHandler handler, String host, String realm) {
        if (null != bean) {
            String proxyHost = bean.getHost();
            if (proxyHost == null || proxyHost.isEmpty() || !proxyHost.equalsIgnoreCase(host)) {
                return false;
            }

            if (mAuthRetryTime <= MAX_AUTH_RETRY_TIME) {
                ++mAuthRetryTime;
                handler.proceed(bean.getUser(), bean.getPwd());
                return true;
            } else {
                VelronoLog.d("fjb", "auth retry exceed max times");
                mAuthFail = true;
            }
        }
        return false;
    }

    public boolean isProxySet() {
        return hasSetProxy;
    }

    public boolean isAuthFail() {
        return mAuthFail;
    }
}
