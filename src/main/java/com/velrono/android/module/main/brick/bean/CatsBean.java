package com.velrono.android.module.main.brick.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The category tabs of the brick main page with the look of their bar.
 */
public class CatsBean implements Serializable {

    private List<CatsItemBean> list;
    private CatsConfigBean catsConf;
    private CatsBgBean bg;
    private CatsStyleBean separator;
    /** 1: the tabs share the bar width equally. */
    private int divideEqually;
    /** Not from the server: the key of the scene params the layout was asked with. */
    private transient String sceneParamsKey;

    public List<CatsItemBean> getList() {
        return list;
    }

    public CatsConfigBean getCatsConf() {
        return catsConf;
    }

    public CatsBgBean getBgBean() {
        return bg;
    }

    public CatsStyleBean getSeparator() {
        return separator;
    }

    public int getDivideEqually() {
        return divideEqually;
    }

    /** Hands the scene params key to the tab that opens first: the force-selected, else selected. */
    public void setSceneParamsKey(String key) {
        sceneParamsKey = key;
        if (list == null) {
            return;
        }
        CatsItemBean target = null;
        for (CatsItemBean item : list) {
            if (item != null && item.getForceSelected() == 1) {
                target = item;
                break;
            }
            if (target == null && item != null && item.getSelected() == 1) {
                target = item;
            }
        }
        if (target == null && !list.isEmpty()) {
            target = list.get(0);
        }
        if (target != null) {
            target.setSceneParamsKey(key);
        }
    }

    public String getSceneParamsKey() {
        return sceneParamsKey;
    }

    void clearForceSelected() {
        if (list != null) {
            for (CatsItemBean item : list) {
                if (item != null) {
                    item.clearForceSelected();
                }
            }
        }
    }
}
