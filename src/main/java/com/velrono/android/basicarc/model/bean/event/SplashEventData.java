package com.velrono.android.basicarc.model.bean.event;

import android.graphics.drawable.Drawable;

import com.velrono.android.basicarc.model.bean.SplashBean;

import java.io.File;

/**
 * The splash to show: its bean, the loaded ad and background images, and its video file.
 */
public class SplashEventData extends BaseEventData {

    private final SplashBean bean;
    private final Drawable splashDrawable;
    private final Drawable bgDrawable;
    private final File videoFile;

    public SplashEventData(SplashBean bean, Drawable splashDrawable, Drawable bgDrawable, File videoFile) {
        this.bean = bean;
        this.splashDrawable = splashDrawable;
        this.bgDrawable = bgDrawable;
        this.videoFile = videoFile;
    }

    public SplashBean getBean() {
        return bean;
    }

    public Drawable getSplashDrawable() {
        return splashDrawable;
    }

    public Drawable getBgDrawable() {
        return bgDrawable;
    }

    public File getVideoFile() {
        return videoFile;
    }
}
