package com.velrono.android.module.webview.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrono.android.basicarc.util.UrlUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.webview.module.service.GoShopService;
import com.velrono.android.module.webview.util.OuterJumpLayerManager;

import java.util.Map;

/**
 * The third party (shop) page: an outer browser page whose user agent the page's modules choose,
 * and which tells its modules about each shop it reaches through goshop and shows the shop's
 * rule on the jump layer before the goshop step goes on.
 */
public class BrowserThridFragment extends BrowserOutFragment {

    /** The page's root view, for subclasses that show pop-ups over it. */
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    /** Lets the page's modules set the user agent; subclasses set their own. */
    public void initUserAgent() {
        if (mWebViewManager != null && mCommonWebView != null) {
            mWebViewManager.setUserAgent(mCommonWebView);
        }
    }

    /** The page went through goshop to this url (its "id" is the shop). */
    public void doGoshopTips(String url) {
        if (mWebViewManager != null) {
            mWebViewManager.doGoshopTips(url);
        }
        if (getActivity() == null) {
            return;
        }
        String shopId = UrlUtils.getParamsFromUrl(url).getParameter("id");
        new OuterJumpLayerManager(getActivity(), new OuterJumpLayerManager.OuterJumpLayerCallback() {
            @Override
            public void onCancel() {
                // the user dropped the jump: the waiting goshop step is left undone
            }

            @Override
            public void onFinish() {
                GoShopService goShop = mWebViewManager == null ? null
                        : mWebViewManager.<GoShopService>provideService("goShop");
                if (goShop != null) {
                    goShop.finishProcess();
                }
            }
        }).start(url, Utils.parseInt(shopId, 0));
    }

    // The user agent is applied right before each load, after BrowserOutFragment set its own.
    @Override
    public void loadUrl(String url) {
        initUserAgent();
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        initUserAgent();
        super.loadUrl(url, additionalHttpHeaders);
    }
}
