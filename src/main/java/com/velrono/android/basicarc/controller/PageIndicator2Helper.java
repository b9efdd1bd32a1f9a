package com.velrono.android.basicarc.controller;

import com.velrono.android.basicarc.model.bean.CommonTabBean;
import com.velrono.android.basicarc.model.bean.TabBean;
import com.velrono.android.basicarc.model.bean.TabEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the tab lists of the pages (brand-sale tabs, main entries) into the tab bar's beans, and
 * finds the tab to select first.
 */
public class PageIndicator2Helper {

    private static final String GROUP_SUPERFAN = "sf_";

    public static List<CommonTabBean> transferCommonTabBeanList(List<TabBean> tabs) {
        List<CommonTabBean> list = new ArrayList<CommonTabBean>();
        if (tabs == null) {
            return list;
        }
        for (TabBean tab : tabs) {
            if (tab == null) {
                continue;
            }
            CommonTabBean bean = new CommonTabBean();
            bean.setId(tab.getId());
            bean.setKey(tab.getKey());
            bean.setName(tab.getName());
            bean.setAction(tab.getAction());
            bean.setGroupIndentity(GROUP_SUPERFAN + tab.getKey());
            list.add(bean);
        }
        return list;
    }

    /** groupPrefix marks which bar the tabs belong to ("main_"), for their red points. */
    public static List<CommonTabBean> transferCommonEntryList(List<TabEntry> entries, String groupPrefix) {
        List<CommonTabBean> list = new ArrayList<CommonTabBean>();
        if (entries == null) {
            return list;
        }
        for (TabEntry entry : entries) {
            if (entry == null) {
                continue;
            }
            CommonTabBean bean = new CommonTabBean();
            bean.setId(entry.getId());
            bean.setKey(entry.getKey());
            bean.setName(entry.getName());
            bean.setDefaultIcon(entry.getDefaultIcon());
            bean.setSelectedIcon(entry.getSelectedIcon());
            bean.setIconType(entry.getIconType());
            bean.setSelectedFontColor(entry.getSelectedFontColor());
            bean.setDefaultFontColor(entry.getDefaultFontColor());
            bean.setNews(entry.getNews());
            bean.setDefaultStateBean(entry.getDefaultStateBean());
            bean.setSelectStateBean(entry.getSelectStateBean());
            bean.setRocketStateBean(entry.getRocketStateBean());
            bean.setAction(entry.getAction());
            bean.setSelected(entry.getSelected());
            bean.setGroupIndentity((groupPrefix == null ? "" : groupPrefix) + entry.getKey());
            list.add(bean);
        }
        return list;
    }

    /** The first tab marked selected, else the first tab (0). */
    public static int findDefaultIndex(List<CommonTabBean> tabs) {
        if (tabs != null) {
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i) != null && tabs.get(i).isSelected()) {
                    return i;
                }
            }
        }
        return 0;
    }
}
