package com.velrono.android.module.webview.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.velrono.android.basicarc.manager.AlibabaSDKManager;
import com.velrono.android.basicarc.util.ComInfoHelper;
import com.velrono.android.basicarc.util.WebUtils;
import com.velrono.android.module.webview.interfaces.IWebViewUI;
import com.velrono.browsercore.CompactWebView;

import java.util.Map;

/**
 * Replaces Taobao's web sign-in with the trade SDK (Baichuan) for Taobao pages (shop 712): a
 * Taobao page opens through the SDK while the SDK is signed in, and the Taobao login page becomes
 * the SDK's sign-in, after which the page reloads.
 */
public class BCLoginReplaceHelper {

    private static final String SHOP_TAOBAO = "712";
    private static final String[] LOGIN_HOSTS = {"login.m.taobao.com", "login.taobao.com", "login.tmall.com"};

    private final Context mContext;
    private final IWebViewUI mIWebViewUI;
    private String mShopId;
    private boolean mLoginPending;

    public BCLoginReplaceHelper(Context context, IWebViewUI iWebViewUI) {
        mContext = context;
        mIWebViewUI = iWebViewUI;
    }

    public void setShopId(String shopId) {
        mShopId = shopId;
    }

    private boolean isTaobaoShop() {
        return SHOP_TAOBAO.equals(mShopId) && mContext instanceof Activity;
    }

    /** @return true when the trade SDK opened the Taobao page instead of the web view */
    public boolean processUrl(String url, Map<String, String> headers) {
        if (!isTaobaoShop() || !WebUtils.isTaobaoUrl(url) || !AlibabaSDKManager.checklogin()) {
            return false;
        }
        AlibabaSDKManager.showPage(null, null, null, (Activity) mContext, url, null);
        return true;
    }

    /** @return true when the Taobao login page was replaced by the SDK's sign-in */
    public boolean shouldOverrideUrlLoading(CompactWebView view, String url) {
        if (!isTaobaoShop() || !isLoginUrl(url) || !ComInfoHelper.isOpenUrlUseThirdSdk(mContext)) {
            return false;
        }
        mLoginPending = true;
        AlibabaSDKManager.showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int code, String msg, String msg2) {
                reloadAfterLogin();
            }

            @Override
            public void onFailure(int code, String msg) {
                mLoginPending = false;
            }
        });
        return true;
    }

    /** The SDK's sign-in screen returned. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mLoginPending && resultCode == Activity.RESULT_OK) {
            reloadAfterLogin();
        }
    }

    private void reloadAfterLogin() {
        mLoginPending = false;
        if (mIWebViewUI != null) {
            mIWebViewUI.refresh();
        }
    }

    private static boolean isLoginUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        for (String loginHost : LOGIN_HOSTS) {
            if (loginHost.equalsIgnoreCase(host)) {
                return true;
            }
        }
        return false;
    }
}
