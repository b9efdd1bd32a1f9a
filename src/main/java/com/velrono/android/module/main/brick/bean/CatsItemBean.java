package com.velrono.android.module.main.brick.bean;

import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.util.Utils;

import java.io.Serializable;

/**
 * One category tab: its names, icons and styles, the action that opens its page, and whether it
 * starts selected.
 */
public class CatsItemBean implements Serializable {

    private int id;
    private String name;
    private String shortName;
    private ImageBean icon;
    private ImageBean selectedIcon;
    private ImageBean selectedBg;
    private String selectedBgColor;
    private ImageBean logo;
    private ImageBean selectedLogo;
    private String defaultLogoFontColor;
    private String selectedLogoFontColor;
    private CatsItemBgBean bg;
    private CatsItemSubTitleBean subTitle;
    private SuperfanActionBean action;
    private int selected;
    private int forceSelected;
    /** Not from the server: the key of the scene params the page is opened with. */
    private transient String sceneParamsKey;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public ImageBean getIcon() {
        return icon;
    }

    public ImageBean getSelectedIcon() {
        return selectedIcon;
    }

    public ImageBean getSelectedBg() {
        return selectedBg;
    }

    public String getSelectedBgColor() {
        return selectedBgColor;
    }

    public ImageBean getLogo() {
        return logo;
    }

    public ImageBean getSelectedLogo() {
        return selectedLogo;
    }

    public String getDefaultLogoFontColor() {
        return defaultLogoFontColor;
    }

    public String getSelectedLogoFontColor() {
        return selectedLogoFontColor;
    }

    public CatsItemBgBean getBg() {
        return bg;
    }

    public CatsItemSubTitleBean getSubTitle() {
        return subTitle;
    }

    public SuperfanActionBean getAction() {
        return action;
    }

    public int getSelected() {
        return selected;
    }

    public int getForceSelected() {
        return forceSelected;
    }

    public void clearForceSelected() {
        forceSelected = 0;
    }

    public String getSceneParamsKey() {
        return sceneParamsKey;
    }

    public void setSceneParamsKey(String sceneParamsKey) {
        this.sceneParamsKey = sceneParamsKey;
    }

    /**
     * Pages are cached per category, so two items are the same category when id, name and action
     * (its type and link) match.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CatsItemBean) {
            CatsItemBean o = (CatsItemBean) obj;
            return id == o.id && Utils.compareEquals(name, o.name)
                    && (action == null ? o.action == null
                    : o.action != null && action.getType() == o.action.getType()
                    && Utils.compareEquals(action.getLink(), o.action.getLink()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id * 31 + (name == null ? 0 : name.hashCode());
    }
}
