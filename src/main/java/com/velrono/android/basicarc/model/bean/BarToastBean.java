package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The bar toasts of a shop: how long one stays (s) and the rules of the pages it shows on.
 */
public class BarToastBean implements Serializable {

    private String shopid;
    private int dt;
    private List<RulesBean> rules;

    public String getShopid() {
        return shopid;
    }

    public int getDt() {
        return dt;
    }

    public List<RulesBean> getRules() {
        return rules;
    }

    /**
     * A page rule: its id, the page address (match type 1 is a pattern) and the text shown.
     */
    public static class RulesBean implements Serializable {

        private String id;
        private String url;
        private int match_type;
        private String text;

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public int getMatch_type() {
            return match_type;
        }

        public String getText() {
            return text;
        }
    }
}
