package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * A Taobao product the user visited, as listed in the footprints: its id, title, image and price.
 */
public class TbFootPrintProduct implements Serializable {

    private String id;
    private String title;
    private String image;
    private String price;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    /**
     * The date heading a day's footprints.
     */
    public static class TbFootPrintDate implements Serializable {

        private String date;

        public String getDate() {
            return date;
        }
    }
}
