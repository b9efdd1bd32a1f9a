package com.velrono.android.basicarc.model.bean;

import com.velrono.protobuf.common.vo.ImageBFVO;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A product image of the brand sales, with its low-definition copy; made into an ImageBean to be
 * shown.
 */
public class SuperfanImageBean implements Serializable {

    private String url;
    private int w;
    private int h;
    private String urlLD;
    private int widthLD;
    private int heightLD;

    public SuperfanImageBean() {
    }

    public SuperfanImageBean(JSONObject json) {
        url = json.optString("url", null);
        w = json.optInt("w");
        h = json.optInt("h");
        urlLD = json.optString("urlLD", null);
        widthLD = json.optInt("wLD");
        heightLD = json.optInt("hLD");
    }

    public static SuperfanImageBean parseFromPb(ImageBFVO pb) {
        SuperfanImageBean bean = new SuperfanImageBean();
        bean.url = pb.getUrl();
        bean.w = pb.getW();
        bean.h = pb.getH();
        bean.urlLD = pb.getUrlLD();
        bean.widthLD = pb.getWLD();
        bean.heightLD = pb.getHLD();
        return bean;
    }

    public String getUrl() {
        return url;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    public String getUrlLD() {
        return urlLD;
    }

    public int getWidthLD() {
        return widthLD;
    }

    public int getHeightLD() {
        return heightLD;
    }
}
