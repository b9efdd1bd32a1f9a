package com.velrono.android.basicarc.model.bean;

import com.velrono.android.basicarc.network.http.HttpException;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;

/**
 * The categories and tabs of the brand sale pages: the tabs (and those of the new limited mode),
 * the categories, filter categories and attributes of the list filter, the categories added to the
 * tab bar, the tab bar's background and how the back button behaves. Read with gson.
 */
public class SuperfanCategoryList {

    private List<TabBean> tabs;
    private List<TabBean> newTabs;
    private List<SuperfanCategoryBean> cats;
    private List<SuperfanCategoryBean> filter;
    private List<AttributeBean> attributes;
    private List<SuperfanCategoryBean> additionalCats;
    private String tabsBgColor;
    private ImageBean tabsBgImg;
    private int navBackType;

    public SuperfanCategoryList(String content) throws HttpException {
        SuperfanCategoryList parsed;
        try {
            parsed = new Gson().fromJson(content, SuperfanCategoryList.class);
        } catch (JsonParseException e) {
            throw new HttpException(e.getMessage());
        }
        if (parsed != null) {
            tabs = parsed.tabs;
            newTabs = parsed.newTabs;
            cats = parsed.cats;
            filter = parsed.filter;
            attributes = parsed.attributes;
            additionalCats = parsed.additionalCats;
            tabsBgColor = parsed.tabsBgColor;
            tabsBgImg = parsed.tabsBgImg;
            navBackType = parsed.navBackType;
        }
    }

    public List<TabBean> getTabs() {
        return tabs;
    }

    public List<TabBean> getNewTabs() {
        return newTabs;
    }

    public List<SuperfanCategoryBean> getCats() {
        return cats;
    }

    public List<SuperfanCategoryBean> getFilter() {
        return filter;
    }

    public List<AttributeBean> getAttributes() {
        return attributes;
    }

    public List<SuperfanCategoryBean> getAdditionalCats() {
        return additionalCats;
    }

    public String getTabsBgColor() {
        return tabsBgColor;
    }

    public ImageBean getTabsBgImg() {
        return tabsBgImg;
    }

    public int getNavBackType() {
        return navBackType;
    }
}
