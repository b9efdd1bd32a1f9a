/*
 * Holds the settings for one image request: the target view, the source URL, a placeholder
 * resource id, decode and render types, and the corner radius and shape. It also holds three flags
 * saying whether the memory cache, the disk cache and the remote source may be used. The view is
 * held only weakly, so getView returns null once the view has been collected or when none was set,
 * and callers must check for that. All three source flags start true, so every layer is allowed
 * until a caller narrows them, either one at a time or together.
 */
package com.velrono.android.basicarc.util.loader.implement;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class ImageConfig {
    /**
     * Weak, so a config kept by a handler does not by itself keep the view reachable.
     */
    private WeakReference<ImageView> view;
    private String url;
    private int defaultId;
    /**
     * Starts at 3, the same value the handler's shorter displayImage overloads pass.
     */
    private int bitmapType = 3;
    private int renderType;
    private boolean needSave;

    private int radius;
    private int roundType;

    /**
     * When true, a null bitmap leaves the view untouched instead of having the white drawable
     * painted into it.
     */
    private boolean hideWhiteDrawable;
    private boolean canGetFromDisk = true;
    private boolean canGetFromRemote = true;
    private boolean canGetFromMemory = true;

    @Nullable
    public ImageView getView() {
        // Null both before setView and after the referenced view has been collected.
        return view == null ? null : view.get();
    }

    public void setView(ImageView view) {
        this.view = new WeakReference<>(view);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDefaultId() {
        return defaultId;
    }

    public void setDefaultId(int defaultId) {
        this.defaultId = defaultId;
    }

    public int getBitmapType() {
        return bitmapType;
    }

    public void setBitmapType(int bitmapType) {
        this.bitmapType = bitmapType;
    }

    public int getRenderType() {
        return renderType;
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    public boolean isNeedSave() {
        return needSave;
    }

    public void setNeedSave(boolean needSave) {
        this.needSave = needSave;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getRoundType() {
        return roundType;
    }

    public void setRoundType(int roundType) {
        this.roundType = roundType;
    }

    public boolean isHideWhiteDrawable() {
        return hideWhiteDrawable;
    }

    public void setHideWhiteDrawable(boolean hideWhiteDrawable) {
        this.hideWhiteDrawable = hideWhiteDrawable;
    }

    public void setCanGetFromDisk(boolean canGetFromDisk) {
        this.canGetFromDisk = canGetFromDisk;
    }

    public boolean isCanGetFromDisk() {
        return canGetFromDisk;
    }

    public void setCanGetFromRemote(boolean canGetFromRemote) {
        this.canGetFromRemote = canGetFromRemote;
    }

    /**
     * Writes all three source flags at once, with the same effect as calling the three single
     * setters.
     */
    public void setDataSourceStrategy(boolean canGetFromMemory, boolean canGetFromDisk, boolean canGetFromRemote) {
        this.canGetFromMemory = canGetFromMemory;
        this.canGetFromDisk = canGetFromDisk;
        this.canGetFromRemote = canGetFromRemote;
    }

    public boolean isCanGetFromRemote() {
        return canGetFromRemote;
    }
    public void setCanGetFromMemory(boolean canGetFromMemory) {
        this.canGetFromMemory = canGetFromMemory;
    }

    public boolean isCanGetFromMemory() {
        return canGetFromMemory;
    }
}
