package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A time group of the limited-time sale: its id and name, when it sells, its products and their
 * sub groups, its advertisements, the prompt and today's-new text, and the style of its tab area.
 */
public class SuperFanLimitGroup implements Serializable {

    private int id;
    private String name;
    private TimeInfoBean timeInfo;
    private String promptMsg;
    private String todayNewText;
    private int areaStyle;
    private List<SuperfanProductBean> products;
    private List<SuperSubGroupInfo> proGroup;
    private List<Advertisement> advertisements;

    SuperFanLimitGroup copy() {
        SuperFanLimitGroup copy = new SuperFanLimitGroup();
        copy.id = id;
        copy.name = name;
        copy.timeInfo = timeInfo;
        copy.promptMsg = promptMsg;
        copy.todayNewText = todayNewText;
        copy.areaStyle = areaStyle;
        copy.products = products == null ? null : new ArrayList<>(products);
        copy.proGroup = proGroup;
        copy.advertisements = advertisements;
        return copy;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public TimeInfoBean getTimeInfo() {
        return timeInfo;
    }

    public String getPromptMsg() {
        return promptMsg;
    }

    public String getTodayNewText() {
        return todayNewText;
    }

    public int getAreaStyle() {
        return areaStyle;
    }

    public void setAreaStyle(int areaStyle) {
        this.areaStyle = areaStyle;
    }

    public List<SuperfanProductBean> getProducts() {
        return products;
    }

    public void setProducts(List<SuperfanProductBean> products) {
        this.products = products;
    }

    public List<SuperSubGroupInfo> getProGroup() {
        return proGroup;
    }

    public List<Advertisement> getAdvertisements() {
        return advertisements;
    }
}
