package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * The page rules of one shop (by shop id; "712" is Taobao).
 */
public class ConfigShopPageWrapper implements Serializable {

    private String shopId;
    private ConfigShopPage configTaobaoPage;

    public String getShopId() {
        return shopId;
    }

    public ConfigShopPage getConfigTaobaoPage() {
        return configTaobaoPage;
    }

    /**
     * The address rules of a shop's pages: sign-in, authorisation, cart and order confirmation.
     */
    public static class ConfigShopPage implements Serializable {

        private ShopRuleBean login;
        private ShopRuleBean tbauth;
        private ShopRuleBean cart;
        private ShopRuleBean orderConfirm;

        public ShopRuleBean getLogin() {
            return login;
        }

        public ShopRuleBean getTbauth() {
            return tbauth;
        }

        public ShopRuleBean getCart() {
            return cart;
        }

        public ShopRuleBean getOrderConfirm() {
            return orderConfirm;
        }
    }
}
