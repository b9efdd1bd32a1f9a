package com.velrono.android.basicarc.model.bean;

import com.velrono.protobuf.common.vo.ImageBFVO;

import java.io.Serializable;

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
