package com.velrono.android.module.ad.model.bean;

import java.io.Serializable;

/**
 * Font of an ad text: size in design pixels and a style bit set (bold, italic...).
 */
public class AdTitleFont implements Serializable {

    private static final long serialVersionUID = 1L;

    private int size;
    private int style;

    public int getSize() {
        return size;
    }

    public int getStyle() {
        return style;
    }
}
