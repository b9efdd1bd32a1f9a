package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * The server's settings of WeChat: the app's pay account.
 */
public class ConfigWx implements Serializable {

    private WxPay wxPay;

    public WxPay getWxPay() {
        return wxPay;
    }

    /**
     * The WeChat pay account: app key, merchant id and the key requests are signed with.
     */
    public static class WxPay implements Serializable {

        private String appkey;
        private String merchantID;
        private String signKey;

        public String getAppkey() {
            return appkey;
        }

        public String getMerchantID() {
            return merchantID;
        }

        public String getSignKey() {
            return signKey;
        }
    }
}
