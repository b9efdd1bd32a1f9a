package com.velrono.android.module.mainsearch.result.bean;

import com.velrono.android.basicarc.model.bean.ImageBean;

import java.io.Serializable;

/**
 * The prefix of a product's title, price or rebate: none, a text tip or an image.
 */
public class MainSearchProductStyleBean implements Serializable {

    private int prefix_type;
    private String prefix_tip;
    private ImageBean prefix_img;

    public int getPrefix_type() {
        return prefix_type;
    }

    public String getPrefix_tip() {
        return prefix_tip;
    }

    public ImageBean getPrefix_img() {
        return prefix_img;
    }
}
