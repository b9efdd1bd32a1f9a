package com.velrono.android.basicarc.model.bean;

import android.text.TextUtils;

import com.velrono.protobuf.common.vo.ImageBFVO;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An image given by the server: its address and size, plus an optional low-definition copy.
 */
public class ImageBean implements Serializable {

    private String url;
    private String md5;
    private int w;
    private int h;
    private String urlLD;
    private int widthLD;
    private int heightLD;

    public ImageBean() {
    }

    public ImageBean(JSONObject json) {
        if (json == null) {
            return;
        }
        url = json.optString("url");
        md5 = json.optString("md5");
        w = json.optInt("w");
        h = json.optInt("h");
        urlLD = json.optString("urlLD");
        widthLD = json.optInt("wLD");
        heightLD = json.optInt("hLD");
    }

    public static ImageBean parseFromPb(ImageBFVO pb) {
        ImageBean bean = new ImageBean();
        bean.url = pb.getUrl();
        bean.md5 = pb.getMd5();
        bean.w = pb.getW();
        bean.h = pb.getH();
        bean.urlLD = pb.getUrlLD();
        bean.widthLD = pb.getWLD();
        bean.heightLD = pb.getHLD();
        return bean;
    }

    /**
     * An image can be shown when it has an address and a size.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(url) && w > 0 && h > 0;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getW() {
        return w;
    }

    public void setW(String w) {
        this.w = parse(w);
    }

    public int getH() {
        return h;
    }

    public void setH(String h) {
        this.h = parse(h);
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

    private static int parse(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : (int) Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
