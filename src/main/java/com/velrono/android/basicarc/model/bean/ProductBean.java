package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * A product of an order: its name, image (and image type), page, shop and the page that goes to the
 * shop.
 */
public class ProductBean implements Serializable {

    private String productName;
    private String productImage;
    private String imgType;
    private String productUrl;
    private String shopId;
    private String goshopUrl;

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public void setImgType(String imgType) {
        this.imgType = imgType;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setGoshopUrl(String goshopUrl) {
        this.goshopUrl = goshopUrl;
    }
}
