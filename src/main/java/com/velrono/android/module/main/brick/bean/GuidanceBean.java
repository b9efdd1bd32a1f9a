package com.velrono.android.module.main.brick.bean;

import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The guide overlays of the brick main page: one per type, and the type shown by default.
 */
public class GuidanceBean implements Serializable {

    private int defaultType;
    private List<GuideBean> list;

    public int getDefaultType() {
        return defaultType;
    }

    public List<GuideBean> getList() {
        return list;
    }

    /**
     * One guide. Type 1 is a picture under the search bar, 2 and 3 a picture with a button and the
     * search bar, 4 a full picture with hot areas.
     */
    public static class GuideBean implements Serializable {
        private int type;
        private String title;
        private ImageBean pic;
        private ImageBean buttonPic;
        private SuperfanActionBean buttonAction;
        private SuperfanActionBean titleAction;
        private ArrayList<HotArea> hotAreas;

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public ImageBean getPic() {
            return pic;
        }

        public ImageBean getButtonPic() {
            return buttonPic;
        }

        public SuperfanActionBean getButtonAction() {
            return buttonAction;
        }

        public SuperfanActionBean getTitleAction() {
            return titleAction;
        }

        public ArrayList<HotArea> getHotAreas() {
            return hotAreas;
        }
    }

    /** A clickable part of a guide picture: "x,y,w,h" in picture pixels, and its action. */
    public static class HotArea implements Serializable {
        private String area;
        private SuperfanActionBean action;

        public String getArea() {
            return area;
        }

        public SuperfanActionBean getAction() {
            return action;
        }
    }
}
