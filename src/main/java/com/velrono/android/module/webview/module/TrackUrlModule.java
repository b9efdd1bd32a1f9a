/*
 * Reports SClick links that the web view is about to open. When the bean's tracking flag is 1 and
 * WebUtils.isSclickUrl accepts the URL, a background thread sends the URL in a GoshopParam request
 * through VelronoApi. Navigation itself is never held up.
 */
package com.velrono.android.module.webview.module;

import android.content.Context;

import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.GoshopParam;
import com.velrono.android.basicarc.util.WebUtils;
import com.velrono.android.module.webview.model.bean.WebViewBean;
import com.velrono.browsercore.CompactWebView;

/**
 * 记录webview中打开的SClick url
 *
 */
public class TrackUrlModule extends BaseModule {

    private WebViewBean webViewBean;

    private Context context;

    public TrackUrlModule(Context context, WebViewBean webViewBean) {
        this.context = context;
        this.webViewBean = webViewBean;
    }

    /**
     * Returning false leaves the load to the web view, so tracking is only a side effect of the
     * hook.
     */
    @Override
    public boolean shouldOverrideUrlLoading(CompactWebView view, final VelronoUrl url) {
        trackSclick(url.getUrl());
        return false;
    }

    protected void trackSclick(final String url) {
        // Only the exact value 1 turns tracking on; any other value skips it.
        if (webViewBean.getTrackingSclick() == 1) {
            // 当开启SClickURL记录功能时，截获SClickUrl并使用万能接口跳淘宝
            if (WebUtils.isSclickUrl(url)) {
                // The request runs on a new thread so network work stays off the calling thread;
                // each matching URL starts its own thread.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();

                        // With a null context no request is built and the thread just ends.
                        if (context == null) {
                            return;
                        }

                        GoshopParam goshopParam = new GoshopParam(context);
                        goshopParam.setGo(url);
                        goshopParam.setApi("http://api.shop.example/app/v1/taobao/goshop.htm");

                        try {
                            VelronoApi.getInstance(context).doTaobaoGoshop(goshopParam);
                        } catch (HttpException e) {
                            // A failed request is only printed; nothing retries it and the caller
                            // is never told.
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        }
    }
}
