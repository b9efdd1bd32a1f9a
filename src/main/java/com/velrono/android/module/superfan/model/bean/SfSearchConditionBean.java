/*
 * Holds one search filter condition, a brand or a sort option, which can be built from a server
 * JSON object and supplies the text shown in the title bar.
 */
package com.velrono.android.module.superfan.model.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 超返搜索筛选条件实体
 */
public class SfSearchConditionBean implements Serializable {

    private static final long serialVersionUID = -7263066815177831505L;

    //条件类型：品牌
    public static final int TYPE_BRAND = 1;
    //条件类型：排序
    public static final int TYPE_SORT = 2;

    public int type;           //条件类型：品牌、排序
    public String name;         //条件名：品牌名，排序名
    /**
     * -1 means no brand is set, but extraFromData always overwrites it with optInt("id"), which
     * gives 0 when the key is absent or not numeric.
     */
    public int bid = -1;            //品牌id
    public int cid = -1;
    public String sort;         //排序依据
    public String keyword;
    public boolean isSelected;  //是否选中
    public String showtext;     //标题栏显示

    public static SfSearchConditionBean extraFromData(JSONObject json) {
        SfSearchConditionBean bean = new SfSearchConditionBean();
        bean.name = json.optString("name");
        bean.bid = json.optInt("id");
        bean.sort = json.optString("sort");
        return bean;
    }

    /**
     * Prefers showtext, then keyword, then an empty string, so the result is never null.
     */
    public String getTitleStr() {
        if (showtext == null) {
            return keyword == null ? "" : keyword;
        } else {
            return showtext;
        }
    }
}
