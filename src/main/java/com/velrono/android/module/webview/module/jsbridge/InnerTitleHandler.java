/*
 * Lets the page customize the title bar area of a web view UI that also implements ITitleContract,
 * and resets that area when the core handler reports a page change. Both paths act on the same
 * IWebViewUI given at construction.
 */
package com.velrono.android.module.webview.module.jsbridge;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.module.webview.interfaces.ITitleContract;
import com.velrono.android.module.webview.interfaces.IWebViewUI;
import com.velrono.android.module.webview.model.bean.JsRequestBean;
import com.velrono.android.module.webview.model.bean.JsTitleBean;
import com.velrono.android.module.webview.model.bean.ResponseBean;

/**
 * 处理标题栏相关的JS请求
 */
public class InnerTitleHandler extends BaseHandler{

    private IWebViewUI iWebViewUI;
    public InnerTitleHandler(IWebViewUI iWebViewUI){
        this.iWebViewUI = iWebViewUI;
    }

    @Override
    protected ResponseBean handleRequest(@NonNull JsRequestBean bean) {

        ResponseBean responseBean = new ResponseBean();
        responseBean.setEnable(false);

        // Title requests only apply when the UI implements ITitleContract; otherwise the disabled
        // response is returned with nothing done.
        if (!(iWebViewUI instanceof ITitleContract)) {
            return responseBean;
        }
        String action = bean.getAction();
        ITitleContract iTitle = (ITitleContract)iWebViewUI;

           if("customizeNavbar".equals(action)){
               //客户端通过此方法设置系统自带标题栏区域
               String stringBean = bean.getData();
               if(!TextUtils.isEmpty(stringBean)){
                   // parseData returns null if the JsTitleBean constructor throws, and that value
                   // is passed to updateArea as it is.
                   JsTitleBean titleBean = parseData(stringBean);
                   //更新标题栏控件
                   iTitle.updateArea(titleBean);

               }
           }

        return responseBean;
    }

    //对来自Core Handler的请求进行回调
    @Override
    protected void handleRequestFromCoreHandler(JsRequestBean bean) {
        if(null == bean){
            return;
        }

        String action = bean.getAction();
        // On page_uuid_changed, both the title area and its action bean are reset, so the
        // customized title bar state is cleared when the page changes.
        if("page_uuid_changed".equals(action)){
            ((ITitleContract) iWebViewUI).resetArea();
            ((ITitleContract) iWebViewUI).resetActionBean();
        }
    }

    private JsTitleBean parseData(String gsonString) {
        JsTitleBean bean = null;
        try {
            bean = new JsTitleBean(gsonString);
        } catch (Exception ignore) {}

        return bean;
    }
}
