package com.velrono.android.module.webview.model.bean;

import java.util.List;

/**
 * What the side bar of one overseas shop page shows: its tool buttons, and whether the customer
 * service and translate buttons are visible. Filled by Gson.
 */
public class HaitaoSideToolBean {

    private List<HaitaoBean.ToolButton> toolButtonList;
    private HaitaoBean.XiaoNBean xiaoNBean;
    private boolean customServiceVisible;
    private boolean translateVisible;

    public List<HaitaoBean.ToolButton> getToolButtonList() {
        return toolButtonList;
    }

    public HaitaoBean.XiaoNBean getXiaoNBean() {
        return xiaoNBean;
    }

    public boolean isCustomServiceVisible() {
        return customServiceVisible;
    }

    public boolean isTranslateVisible() {
        return translateVisible;
    }
}
