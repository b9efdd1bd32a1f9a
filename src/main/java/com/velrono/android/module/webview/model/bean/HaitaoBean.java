package com.velrono.android.module.webview.model.bean;

import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;

/**
 * Side bar data of the overseas (haitao) shop pages: its tool buttons and the customer service
 * (XiaoN) chat data. Filled by Gson.
 */
public class HaitaoBean {

    /** A side bar button: its image, the action it opens, and its key (translate, customer service). */
    public static class ToolButton {
        private String key;
        private SuperfanActionBean action;
        private ImageBean image;

        public String getKey() {
            return key;
        }

        public SuperfanActionBean getAction() {
            return action;
        }

        public ImageBean getImage() {
            return image;
        }
    }

    /** Customer service chat: the group to open, and the product the chat starts from. */
    public static class XiaoNBean {
        private String groupId;
        private int customServiceType;
        private String startPageTitle;
        private String startPageUr;
        private String goodsName;
        private String goodsPrice;
        private String goodsImgUrl;
        private String goodsUrl;

        public String getGroupId() {
            return groupId;
        }

        public int getCustomServiceType() {
            return customServiceType;
        }

        public String getStartPageTitle() {
            return startPageTitle;
        }

        public String getStartPageUr() {
            return startPageUr;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsPrice() {
            return goodsPrice;
        }

        public String getGoodsImgUrl() {
            return goodsImgUrl;
        }

        public String getGoodsUrl() {
            return goodsUrl;
        }
    }
}
