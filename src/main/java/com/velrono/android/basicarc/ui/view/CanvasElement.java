package com.velrono.android.basicarc.ui.view;

import android.graphics.Bitmap;

import com.velrono.android.basicarc.model.bean.SuperfanBrandDetailActivityPosition;

/**
 * Parts of views that draw on a canvas themselves.
 */
public class CanvasElement {

    /**
     * A picture drawn on the canvas: the image asked for and its bitmap once loaded (null until
     * then).
     */
    public static class CanvasBitmapController {
        public SuperfanBrandDetailActivityPosition.MainImage imageBean;
        public Bitmap bitmap;
        /** Url of the load in flight or done; a result for another url is dropped. */
        public String url;
    }
}
