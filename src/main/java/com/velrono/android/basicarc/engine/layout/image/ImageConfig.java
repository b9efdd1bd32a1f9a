package com.velrono.android.basicarc.engine.layout.image;

/**
 * Options of one image load: whether the image may come from the app's bundled resources
 * (a "res://" name) before the network.
 */
public class ImageConfig {

    private boolean mFindFromResource;

    public boolean isFindFromResource() {
        return mFindFromResource;
    }

    public void setFindFromResource(boolean findFromResource) {
        mFindFromResource = findFromResource;
    }
}
