/*
 * Fetches the raw content of a URL through VelronoApi.goUrl, sending browser-like headers and
 * reusing the web view cookie store for that URL. On a non-empty response it turns on cookie
 * acceptance and syncs the cookie store, then hands the string to the UrlHttpListener. Errors are
 * passed to the listener; two session codes also log the user out and show the error text.
 */
package com.velrono.android.module.webview.task;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.velrono.android.basicarc.controller.PageLoginController;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.module.asynctask.AccessLogTask;
import com.velrono.android.module.webview.interfaces.UrlHttpListener;
import com.velrono.browsercore.CompactCookieManager;
import com.velrono.browsercore.CompactCookieSyncManager;

import java.util.HashMap;
import java.util.Map;

/**
 * request task: Go Url
 */
public class GoUrlTask extends FLGenericTask<String> {

    private UrlHttpListener listener;
    private String origUrl;

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public GoUrlTask(Context ctx, String origUrl) {
        super(ctx);
        this.origUrl = origUrl;
    }

    @Override
    protected String getContent() throws HttpException {
        Map<String, String> extraHeaders = new HashMap<>();
        // Cookies for origUrl are read from the shared cookie manager when the request is built.
        // If none are stored, the Cookie header is left out.
        String cookies = getCookies();
        if (!TextUtils.isEmpty(cookies))
            extraHeaders.put("Cookie", cookies);
        extraHeaders.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
        extraHeaders.put("Accept-Language", "zh-CN,en-US;q=0.8");

        return VelronoApi.getInstance(ctx).goUrl(origUrl, extraHeaders);
    }

    @Override
    protected void onAnyError(int errorCode, final String errorMsg) {
        // 5003 / 5004: session no longer valid, log the user out
        if (errorCode == 5003 || errorCode == 5004) {
            PageLoginController.onLogout(ctx, true);
            // The listener is still notified below for these codes, after the logout and the
            // toast.
            Toast.makeText(ctx, errorMsg, Toast.LENGTH_LONG).show();
        }
        if (listener != null) {
            listener.onException(errorCode, errorMsg);
        }
    }

    @Override
    protected void onAnyErrorWithLog(int errorCode, final String errorMsg, String URL){
        // Records the failed URL and error code through a separate AccessLogTask; this path does
        // not call the listener.
        new AccessLogTask(ctx, 3001, errorCode, URL).execute2();
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void onSuccess(String content) {
        // Null or empty content is dropped: there is no listener call and no cookie sync.
        if (!TextUtils.isEmpty(content)) {
            CompactCookieManager.getInstance().setAcceptCookie(true);
            CompactCookieSyncManager.sync();
            if (listener != null) {
                listener.onSuccess(content);
            }
        }
    }

    /**
     * set listener
     *
     * @param listener
     */
    public void setListener(UrlHttpListener listener) {
        this.listener = listener;
    }

    private String getCookies() {
        return CompactCookieManager.getInstance().getCookie(origUrl);
    }

    @Override
    protected void onTaskBegin() {

    }

    @Override
    protected void onTaskFinished() {

    }

}
