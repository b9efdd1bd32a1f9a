package com.velrono.android.module.webview.module.jsbridge;

import android.support.annotation.NonNull;

import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.module.webview.interfaces.IInputBoxUI;
import com.velrono.android.module.webview.interfaces.IWebViewUI;
import com.velrono.android.module.webview.model.bean.InputBoxBean;
import com.velrono.android.module.webview.model.bean.JsRequestBean;
import com.velrono.android.module.webview.model.bean.ResponseBean;

/**
 * "inputtext": shows a native input box; the screen answers the call with the typed text once
 * the box closes, so there is no answer here unless the box cannot be shown.
 */
public class InputBoxHandler extends BaseHandler {

    private final IWebViewUI mIWebViewUI;

    public InputBoxHandler(IWebViewUI iWebViewUI) {
        mIWebViewUI = iWebViewUI;
    }

    @Override
    protected ResponseBean handleRequest(@NonNull JsRequestBean request) {
        ResponseBean bean = new ResponseBean();
        if (!(mIWebViewUI instanceof IInputBoxUI)) {
            bean.setCode(0);
            return bean;
        }
        try {
            ((IInputBoxUI) mIWebViewUI).showInputBox(new InputBoxBean(request.getData(), request.getCb(), request.getCd()));
            bean.setEnable(false);
        } catch (HttpException e) {
            bean.setCode(0);
        }
        return bean;
    }
}
