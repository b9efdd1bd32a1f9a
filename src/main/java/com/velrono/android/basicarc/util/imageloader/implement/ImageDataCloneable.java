package com.velrono.android.basicarc.util.imageloader.implement;

/**
 * An image whose state (an animation's frame) is its own, so each view showing it needs a copy.
 */
public interface ImageDataCloneable {
    ImageData cloneSelf();
}
