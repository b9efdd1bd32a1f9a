package com.velrono.android.module.mainsearch.result.bean;

import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.protobuf.template.vo.LayoutTemplate;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One product of a search result.
 */
public class MainSearchProductBean implements Serializable {

    private String pid;
    /** 0 a normal product, 1 a coupon product, 2 and 3 shop products. */
    private int type;
    private String title;
    private String pic;
    private String price;
    private String city;
    private String shop_name;
    private String sale_info;
    private ImageBean corner;
    private String velrono;
    private String fc_info;
    private String go_tip;
    private String cd;
    private MainSearchProductStyle productStyle;
    /** What a tap on the product opens. */
    private SuperfanActionBean action;
    private transient HashMap<Integer, LayoutTemplate> templateData;

    public String getPid() {
        return pid;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getPrice() {
        return price;
    }

    public String getCity() {
        return city;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getSale_info() {
        return sale_info;
    }

    public ImageBean getCorner() {
        return corner;
    }

    public String getVelrono() {
        return velrono;
    }

    public String getFc_info() {
        return fc_info;
    }

    public String getGo_tip() {
        return go_tip;
    }

    public String getCd() {
        return cd;
    }

    public MainSearchProductStyle getProductStyle() {
        return productStyle;
    }

    public SuperfanActionBean getAction() {
        return action;
    }

    public void setTemplateData(HashMap<Integer, LayoutTemplate> templateData) {
        this.templateData = templateData;
    }

    public LayoutTemplate getTemplateData(int templateId) {
        return templateData != null ? templateData.get(templateId) : null;
    }
}
