package com.velrono.android.module.imagepicker.ucrop.callback;

import android.net.Uri;
import android.support.annotation.NonNull;

/**
 * Hears the end of a crop: the saved file and the cropped part's place in the source image, or
 * the failure.
 */
public interface BitmapCropCallback {

    void onBitmapCropped(@NonNull Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight);

    void onCropFailure(@NonNull Throwable t);
}
