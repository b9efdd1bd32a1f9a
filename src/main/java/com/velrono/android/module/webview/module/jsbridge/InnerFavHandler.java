/*
 * Handles the page's favorite requests: for the collectionOperation action it parses the request
 * data into a JsFavBean. Depending on that bean's action field, it adds or removes each listed
 * product's pid and brand id through the SubscribeManager singleton. The returned ResponseBean is
 * always disabled, so the page gets no reply content whichever branch runs.
 */
package com.velrono.android.module.webview.module.jsbridge;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.basicarc.manager.SubscribeManager;
import com.velrono.android.module.webview.model.bean.JsFavBean;
import com.velrono.android.module.webview.model.bean.JsRequestBean;
import com.velrono.android.module.webview.model.bean.ResponseBean;

/**
 * 处理收藏相关的JS请求
 */
public class InnerFavHandler extends BaseHandler {

    @Override
    protected ResponseBean handleRequest(@NonNull JsRequestBean bean) {
        // The response is marked disabled before any check and is returned unchanged on every
        // path, including unknown actions and bad data.
        ResponseBean responseBean = new ResponseBean();
        responseBean.setEnable(false);
        if ("collectionOperation".equals(bean.getAction())) {
            //收藏
            String stringBean = bean.getData();
            if (!TextUtils.isEmpty(stringBean)) {
                // parseData yields null when the JsFavBean constructor throws, so malformed data,
                // like a bean without a product list, ends the request with no subscription
                // change.
                JsFavBean favBean = parseData(stringBean);
                if (favBean != null && favBean.getProduct() != null) {
                    // Any action other than add or del leaves subscriptions untouched.
                    if ("add".equals(favBean.getAction())) {
                        //收藏
                        for (JsFavBean.Product product : favBean.getProduct()) {
                            //商品维度收藏
                            if (!TextUtils.isEmpty(product.getPid())) {
                                SubscribeManager.getInstance().addProductId(product.getPid());
                            }

                            //品牌维度收藏
                            if (product.getBid() != 0) {
                                // A bid of 0 is skipped; any other bid is sent as its decimal
                                // string, so a product with an empty pid and bid 12 only calls
                                // addBrandId("12").
                                SubscribeManager.getInstance().addBrandId(String.valueOf(product.getBid()));
                            }
                        }
                    } else if ("del".equals(favBean.getAction())) {
                        //取消收藏
                        for (JsFavBean.Product product : favBean.getProduct()) {
                            //商品维度收藏
                            if (!TextUtils.isEmpty(product.getPid())) {
                                SubscribeManager.getInstance().removeProductId(product.getPid());
                            }

                            //品牌维度收藏
                            if (product.getBid() != 0) {
                                SubscribeManager.getInstance().removeBrandId(String.valueOf(product.getBid()));
                            }
                        }
                    }
                }
            }
        }

        return responseBean;
    }

    private JsFavBean parseData(String gsonString) {
        JsFavBean bean = null;
        try {
            bean = new JsFavBean(gsonString);
        } catch (Exception ignore) {}

        return bean;
    }
}
