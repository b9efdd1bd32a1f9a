package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The categories of the brand sale search.
 */
public class SuperfanSearchCategoryBean implements Serializable {

    /**
     * A category: its id, name, image and the action a tap runs.
     */
    public static class SuperfanAllCateItemBean implements Serializable {

        private String id;
        private String name;
        private ImageBean image;
        private SuperfanActionBean action;

        public SuperfanAllCateItemBean(JSONObject json) {
            id = json.optString("id", null);
            name = json.optString("name", null);
            JSONObject imageJson = json.optJSONObject("image");
            if (imageJson != null) {
                image = new ImageBean(imageJson);
            }
            JSONObject actionJson = json.optJSONObject("action");
            if (actionJson != null) {
                action = new SuperfanActionBean(actionJson);
            }
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public ImageBean getImage() {
            return image;
        }

        public SuperfanActionBean getAction() {
            return action;
        }
    }
}
