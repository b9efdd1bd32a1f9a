/*
 * Lets the page turn a custom long-press handler for images on or off in the web view. The switch
 * value in a request decides whether handleRequest installs the listener or clears it. A
 * page_uuid_changed notice from the core handler also clears it, so a page change drops the
 * listener. When installed, a long press on an image is handed to an image controller that is
 * created on first use and reused afterwards.
 */
package com.velrono.android.module.webview.module.jsbridge;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.webview.controller.ImageLongPressController;
import com.velrono.android.module.webview.interfaces.IWebViewUI;
import com.velrono.android.module.webview.model.bean.JsRequestBean;
import com.velrono.android.module.webview.model.bean.ResponseBean;
import com.velrono.browsercore.CompactWebView;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 判断是否进行长按事件监听
 */
public class LongPressHandler extends BaseHandler {

    private static final int LONG_PRESS_IMAGE_SWITCH_OPEN = 1;
    private ImageLongPressController mImageController;

    private CompactWebView mWebView;
    private Activity mActivity;

    public LongPressHandler(Activity activity, IWebViewUI iWebViewUI) {
        mActivity = activity;
        // Only the web view is kept from the UI; every listener change below applies to this
        // instance.
        mWebView = iWebViewUI.getWebView();
    }

    @Override
    protected ResponseBean handleRequest(JsRequestBean request) {
        ResponseBean bean = new ResponseBean();
        if (request == null) {
            // A null request returns null rather than a response bean.
            return null;
        }

        // getSwitch turns missing data, a missing or non-numeric switch key, or unparsable JSON
        // into 0 before the switch test; for data {"switch":1} it returns 1.
        int switchState = getSwitch(request);
        if(switchState < 0){
            //出错
            bean.setCode(0);
            bean.setMsg(mActivity.getResources().getString(R.string.long_press_image_param_error));
        }else{
            // The listener is installed only when Utils.getBinaryValue(switchState, 0) equals
            // LONG_PRESS_IMAGE_SWITCH_OPEN; any other result removes it, and code 1 is reported
            // either way.
            if ((Utils.getBinaryValue(switchState, 0) == LONG_PRESS_IMAGE_SWITCH_OPEN)) {
                setOnLongClickListener();
            } else {
                //若不生效,则恢复默认值,不添加自定义的OnLongClickListener
                mWebView.setOnLongClickListener(null);
            }
            bean.setCode(1);
        }

        return bean;
    }

    @Override
    protected void handleRequestFromCoreHandler(JsRequestBean bean) {
        if(null != bean){
            String action = bean.getAction();
            if("page_uuid_changed".equals(action)){
                //跳转新页面，没有注销onLongClick导致此逻辑生效,将onLongClickListener设置为null
                mWebView.setOnLongClickListener(null);
            }
        }
    }

    private void setOnLongClickListener() {
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                WebView webView = (WebView) v;
                WebView.HitTestResult descriptor = webView.getHitTestResult();
                int webType = descriptor.getType();
                switch (webType) {
                    // Only image hits are handled, and the hit result's extra is passed on as the
                    // image url.
                    case WebView.HitTestResult.IMAGE_TYPE:
                    case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE: {
                        String url = descriptor.getExtra();
                        if (mImageController == null) {
                            mImageController = new ImageLongPressController(new WeakReference<>(mActivity));
                        }

                        mImageController.handleLongPress(mWebView.getLayoutEntity(), url);
                        // Returning true consumes the long press; other hit types return false, so
                        // the web view's default long-press handling still runs.
                        return true;
                    }

                    default: {
                    }
                    break;
                }
                return false;
            }
        });
    }

    private int getSwitch(JsRequestBean request) {
        if (request == null) {
            return 0;
        }
        String dataJson = request.getData();
        if (TextUtils.isEmpty(dataJson)) {
            return 0;
        }
        try {
            JSONObject json = new JSONObject(dataJson);
            return json.optInt("switch", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

}
