package com.velrono.android.module.webview.interfaces;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebChromeClient;

import com.velrono.android.basicarc.model.bean.GoshopInfoYqg;
import com.velrono.browsercore.CompactWebBackForwardList;
import com.velrono.browsercore.CompactWebChromeClient;
import com.velrono.browsercore.CompactWebView;
import com.velrono.browsercore.CompactWebViewClient;

import java.util.Map;

/**
 * What the modules and JS bridge handlers of a browser page may do to its screen and web view.
 */
public interface IWebViewUI {

    void uiOnPageStart();

    void uiOnPageFinish();

    void onUrlChanged(String targetUrl);

    boolean showWebProgress();

    void openVelronoScheme(String scheme, int requestCode, String url);

    void setProgressBarVisible(boolean visible);

    void showProgressBar(String text);

    void hideProgressBar();

    void showTbBtLayer(boolean isLogin, String other);

    void setTitle(String title, String otherUse);

    void setMoreMenu(int menuRes, int menuId);

    void showCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();

    void startActivity(Intent intent);

    void startActivityForResult(Intent intent, int requestCode);

    void loadUrl(String url);

    void loadUrl(String url, Map<String, String> header);

    void loadJs(String js);

    void doCloseWv(String s);

    boolean goBack();

    void goForward();

    void finishPage();

    boolean refresh();

    void showYiqigou(GoshopInfoYqg goshopInfoYqg);

    CompactWebBackForwardList copyBackForwardList();

    CompactWebViewClient getWebViewClient();

    CompactWebChromeClient getWebChromeClient();

    CompactWebView getWebView();

    void showCloseTransparentWv();

    void hideCloseTransparentWv();

    Fragment getFragment();

    boolean isFragmentAdded();

    View getParentView();
}
