package com.velrono.android.basicarc.engine.layout.image;

import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.engine.layout.interfaces.ImageProvider;

/**
 * A template view that shows an image, so its root can release and reload all images at once.
 */
public interface ImageInterface {

    void recycleImage();

    void refreshImage(DLView rootView, ImageProvider imageProvider);
}
