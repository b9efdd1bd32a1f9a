package com.velrono.android.module.webview.module;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.velrono.android.basicarc.util.WebUtils;
import com.velrono.android.module.webview.dispatcher.BaseDispatcher;
import com.velrono.android.module.webview.interfaces.IWebViewUI;
import com.velrono.android.module.webview.model.bean.WebViewBean;
import com.velrono.browsercore.CompactWebView;

/**
 * Shows the page's title: each received title goes to the dispatcher's handler as message 0, which
 * sets it on the screen. Titles that are only the url, and the error page's, are skipped.
 */
public class TitleModule extends BaseModule {

    private final Handler mHandler;

    public TitleModule(Context context, WebViewBean webViewBean, Handler handler, IWebViewUI iWebViewUI) {
        mHandler = handler;
    }

    @Override
    public void onReceivedTitle(CompactWebView view, String title) {
        if (mHandler == null || TextUtils.isEmpty(title) || view == null) {
            return;
        }
        String url = view.getUrl();
        if (title.equals(url) || WebUtils.isErrorPage(url)) {
            return;
        }
        Message msg = mHandler.obtainMessage(0);
        Bundle data = new Bundle();
        data.putString(BaseDispatcher.BUNDLE_KEY_TITLE, title);
        msg.setData(data);
        mHandler.sendMessage(msg);
    }
}
