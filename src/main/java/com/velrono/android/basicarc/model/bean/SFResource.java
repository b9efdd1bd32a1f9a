package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * The resources of the brand sale pages (read with gson and kept in the file cache): the main
 * background image.
 */
public class SFResource implements Serializable {

    private ImageBean mainBgImg;

    public ImageBean getMainBgImg() {
        return mainBgImg;
    }
}
