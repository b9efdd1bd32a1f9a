package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * Where an image of the splash sits: its vertical position.
 */
public class PosBean implements Serializable {

    private PosItem y;

    /**
     * A position along one side: the alignment ("top", "center", "bottom") and the margin, in units
     * of a 750 wide screen.
     */
    public static class PosItem implements Serializable {

        private String align;
        private float margin;

        public String getAlign() {
            return align;
        }

        public float getMargin() {
            return margin;
        }
    }

    public PosItem getY() {
        return y;
    }
}
