/*
 * Requests origUrl through VelronoApi.goshop and delivers the parsed GoshopResponse to a
 * UrlHttpListener. The constructor builds the whole header map once, cookies included, so the
 * request carries the cookies as they stood when the task was created, not when it runs.
 * cancelAndClean drops the context and the listener, so a cancelled task reports nothing further.
 */
package com.velrono.android.module.webview.task;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.module.webview.interfaces.UrlHttpListener;
import com.velrono.android.module.webview.model.bean.GoshopResponse;
import com.velrono.browsercore.CompactCookieManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Go shop address
 */
public class GoshopTask extends FLGenericTask<GoshopResponse> {

    private UrlHttpListener<GoshopResponse> listener;
    private String origUrl;

    private Map<String, String> mExtraHeaders;

    public GoshopTask(Context ctx, String url) {
        this(ctx, url, null);
    }

    /**
     * The caller's map is used directly and then written to, so its Cookie, Accept,
     * Accept-Language and X-Requested-With entries are replaced. A null map is swapped for a fresh
     * HashMap.
     */
    public GoshopTask(Context ctx, String url, Map<String, String> extraHeaders) {
        super(ctx);
        this.origUrl = url;
        mExtraHeaders = extraHeaders;
        if (mExtraHeaders == null) {
            mExtraHeaders = new HashMap<>();
        }

        String cookies = getCookies();
        if (!TextUtils.isEmpty(cookies))
            mExtraHeaders.put("Cookie", cookies);

        mExtraHeaders.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
        mExtraHeaders.put("Accept-Language", "zh-CN,en-US;q=0.8");
        mExtraHeaders.put("X-Requested-With", VelronoConfig.VELRONO_PACKAGE_NAME);
    }

    @Override
    protected GoshopResponse getContent() throws HttpException {
        return VelronoApi.getInstance(ctx).goshop(origUrl, mExtraHeaders);
    }

    @Override
    protected void onSuccess(GoshopResponse content) {
        // A null response stops here with no listener call.
        if (content == null) {
            return;
        }

        if (listener != null) {
            listener.onSuccess(content);
        }

    }

    @Override
    protected void onAnyError(int errorCode, final String errorMsg) {
        if (listener != null) {
            listener.onException(errorCode, errorMsg);
        }
    }

    /**
     * set listener
     *
     * @param listener
     */
    public void setListener(UrlHttpListener<GoshopResponse> listener) {
        this.listener = listener;
    }

    private String getCookies() {
        return CompactCookieManager.getInstance().getCookie(origUrl);
    }

    @Override
    public void cancelAndClean() {
        // Clearing ctx and the listener after the base cancel means any later callback finds no
        // listener, and the task no longer holds the context.
        super.cancelAndClean();

        ctx = null;
        setListener(null);
    }

    @Override
    protected void onTaskBegin() {

    }

    @Override
    protected void onTaskFinished() {

    }

}
