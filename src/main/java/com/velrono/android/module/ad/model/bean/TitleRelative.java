package com.velrono.android.module.ad.model.bean;

import java.io.Serializable;

/**
 * Places a text relative to another one (relier 1 is the title, 2 the subtitle) with a
 * horizontal and a vertical alignment code; 0 means none.
 */
public class TitleRelative implements Serializable {

    private static final long serialVersionUID = 1L;

    private int relier;
    private int hAlign;
    private int vAlign;

    public int getRelier() {
        return relier;
    }

    public int getHAlign() {
        return hAlign;
    }

    public void setHAlign(int hAlign) {
        this.hAlign = hAlign;
    }

    public int getVAlign() {
        return vAlign;
    }

    public void setVAlign(int vAlign) {
        this.vAlign = vAlign;
    }
}
