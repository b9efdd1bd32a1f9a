package com.velrono.android.basicarc.model.bean.reource;

import com.velrono.android.basicarc.model.bean.ImageBean;

import java.io.Serializable;
import java.util.List;

/**
 * The server's settings of the overseas shopping pages: the tool buttons of their side bar.
 */
public class ConfigHaitao implements Serializable {

    private List<ToolButton> toolButtonList;

    public List<ToolButton> getToolButtonList() {
        return toolButtonList;
    }

    /**
     * A side bar button: which tool it is (its key) and its image.
     */
    public static class ToolButton implements Serializable {

        private String key;
        private ImageBean image;

        public String getKey() {
            return key;
        }

        public ImageBean getImage() {
            return image;
        }
    }
}
