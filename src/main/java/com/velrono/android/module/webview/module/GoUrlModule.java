/*
 * Handles the gourl step that comes before showing a target page. onLoadUrl accepts only target
 * urls that WebUtils treats as inside pages. A GoUrlTaskService fetches the gourl, and its outcome
 * comes back here through the GoUrlResultProcessorService methods under the name
 * "goUrlResultProcessor". Success loads the returned url or the completed original, and goshop
 * urls are rewritten first. Failure shows the error page or, for two specific codes, either loads
 * the original directly or sends the user to login, where onActivityResult resumes or closes the
 * page. Each outcome is logged as a "browser_guf" event when the browseract switch is 1.
 */
package com.velrono.android.module.webview.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.basicarc.interfaces.PanoMainCallback;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.WebUtils;
import com.velrono.android.lib.R;
import com.velrono.android.module.login.activity.WebLoginActivity;
import com.velrono.android.module.webview.interfaces.IWebViewUI;
import com.velrono.android.module.webview.model.bean.UrlBean;
import com.velrono.android.module.webview.model.bean.WebViewBean;
import com.velrono.android.module.webview.module.service.GoUrlResultProcessorService;
import com.velrono.android.module.webview.module.service.GoUrlTaskService;
import com.velrono.android.module.webview.ui.fragment.BaseFragmentWebview;
import com.velrono.android.module.webview.util.UrlBusiness;
import com.velrono.browsercore.CompactWebResourceResponse;
import com.velrono.browsercore.CompactWebSettings;
import com.velrono.browsercore.CompactWebView;

import java.util.HashMap;
import java.util.Map;

public class GoUrlModule extends BaseModule implements GoUrlResultProcessorService {
    public static final String TAG = "GoUrlModule";
    private static final String TAG_PROPERTY_TYPE = "gourl";

    private IWebViewUI iWebViewUI;
    private Context context;
    private UrlBean urlBean;
    private WebViewBean webViewBean;
    // 是否加速,这里会受开关的控制
    private boolean mSonicEnabled;

    public GoUrlModule(Context context, IWebViewUI iWebViewUI, UrlBean urlBean,
                       WebViewBean webViewBean) {
        this.context = context;
        this.urlBean = urlBean;
        this.iWebViewUI = iWebViewUI;
        this.webViewBean = webViewBean;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result of the login started in handleGoUrlFail is handled; other request codes
        // are ignored.
        if (requestCode == BaseFragmentWebview.REQUEST_CODE_GOURL_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                String firstGoUrl = UrlBusiness.buildGourl(urlBean.getUrl());
                // 登录成功以后继续去拿gourl
                GoUrlTaskService goUrlTaskService = (GoUrlTaskService) webViewBean.provideService("goUrlTask");
                if (goUrlTaskService != null) {
                    goUrlTaskService.requestGoUrl(firstGoUrl);
                }
            } else {
                // A cancelled or failed login closes the page: through PanoMainCallback when the
                // host implements it, otherwise by finishing the context as an Activity. A toast
                // follows either way.
                if (context instanceof PanoMainCallback) {
                    ((PanoMainCallback) context).doCloseWv(null, (BaseFragmentWebview) iWebViewUI);
                } else {
                    ((Activity) context).finish();
                }
                Toast.makeText(context, context.getString(R.string.msg_no_auth_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onLoadUrl(String url) {
        VelronoLog.d(TAG, "onLoadUrl: ");
        // Returning false rejects target urls that are not inside pages.
        if (WebUtils.isInsidePage(urlBean.getTargetUrl())) {
            // 读取加速开关
            mSonicEnabled = VelronoApplication.configResource.getSwitchs().getVassonic() == 1;
            // 加速固定关闭
            mSonicEnabled = false;
            if (mSonicEnabled) {
                initSonic();
            }

            return true;
        } else {
            VelronoLog.e("webview", "this url is illegal");
            return false;
        }
    }

    private void initSonic() {
        if (iWebViewUI == null || iWebViewUI.getWebView() == null || context == null) {
            return;
        }

        CompactWebSettings webSettings = iWebViewUI.getWebView().getSettings();

        // Turns on content access, database, DOM storage and app cache, and blocks cross-origin
        // access from file urls.
        webSettings.setAllowContentAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);

        // 不保存用户输入的内容
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);

        webSettings.setUseWideViewPort(true);
        // 缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * goUrl请求到数据以后加载最终结果
     */
    private void loadUrl(final String targetUrl, boolean isSonic) {
        String realUrl = targetUrl;
        // Goshop urls are rewritten by getFinalGoshopUrl before loading; other urls load as given.
        if (WebUtils.isGoshop(realUrl)) {
            realUrl = getFinalGoshopUrl(context, realUrl, urlBean, webViewBean);
        }

        if (iWebViewUI != null) {
            iWebViewUI.loadUrl(realUrl);
        }
    }

    private boolean loadUrlWithSonic(String url) {
        return url != null && !TextUtils.isEmpty(url.trim());
    }

    @Override
    public CompactWebResourceResponse shouldInterceptRequest(CompactWebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean onPageFinished(CompactWebView webview, VelronoUrl url) {
        return super.onPageFinished(webview, url);
    }

    private void recordGoUrlFinished() {
        // Both logging variants do nothing unless the browseract switch is exactly 1. Both also
        // require iWebViewUI to be a BaseFragmentWebview.
        if (VelronoApplication.configResource.getSwitchs().getBrowseract() != 1) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("uuid", Utils.getPartUUid(((BaseFragmentWebview) iWebViewUI).pageProperty.getUuid()));
        map.put("shopid", urlBean.getId());
        map.put("time", String.valueOf(VelronoUtils.getCurrentTimeMillis()));
        UserActLogCenter.onEvent(VelronoApplication.instance, "browser_guf", map);
    }

    private void recordGoUrlFinished(int code, String msg) {
        if (VelronoApplication.configResource.getSwitchs().getBrowseract() != 1) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("uuid", Utils.getPartUUid(((BaseFragmentWebview) iWebViewUI).pageProperty.getUuid()));
        map.put("shopid", urlBean.getId());
        map.put("time", String.valueOf(VelronoUtils.getCurrentTimeMillis()));
        // The failure variant adds the code and message to the same event name used for success.
        map.put("code", String.valueOf(code));
        map.put("msg", msg);
        UserActLogCenter.onEvent(VelronoApplication.instance, "browser_guf", map);
    }

    @Override
    public void handleGoUrlSuccess(String url) {
        VelronoLog.d(TAG, "handleGoUrlSuccess: ");
        recordGoUrlFinished();

        String targetUrl = url;
        if ("0".equals(url) || "1".equals(url)) { // 返回"0"或"1"时加载补全后的原始url
            targetUrl = UrlBusiness.completeGoUrl(urlBean.getUrl());
        }
        // mSonicEnabled is false after onLoadUrl, so the page always loads through the plain path.
        loadUrl(targetUrl, mSonicEnabled);
    }

    @Override
    public void handleGoUrlFail(int code, String msg) {
        VelronoLog.d(TAG, "handleGoUrlFail: code = " + code + ", msg = " + msg);
        recordGoUrlFinished(code, msg);

        // Every code except 5003 and 5004 shows the error page.
        if (code != 5003 && code != 5004) {
            loadUrl(WebUtils.getErrorPage(), false);
        } else {
            String  nologin = urlBean.getNologin();
            // A nologin value of "1" skips login and loads the completed original url.
            if(!TextUtils.isEmpty(nologin) && nologin.equals("1")) {
                loadUrl(UrlBusiness.completeGoUrl(urlBean.getUrl()), mSonicEnabled);
            }else {
                Intent intent = new Intent(context, WebLoginActivity.class);
                // The result returns to onActivityResult under REQUEST_CODE_GOURL_LOGIN, which
                // either retries the gourl or closes the page.
                iWebViewUI.startActivityForResult(intent, BaseFragmentWebview.REQUEST_CODE_GOURL_LOGIN);
            }
        }
    }

    @Override
    public String getServiceName() {
        // The name under which this processor is registered, so the gourl task can send its
        // results here.
        return "goUrlResultProcessor";
    }
}
