package com.velrono.android.basicarc.util.loader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.velrono.android.basicarc.util.loader.implement.ImageConfig;

import java.io.File;

/**
 * Shows images of the loader in views: renders bitmaps (rounded, faded in), downloads and
 * pre-downloads, and reads the kept files.
 */
public interface IImageHandler {

    ImageConfig getBitmapConfig();

    void renderBitmap(ImageView holder, Bitmap pic, int renderType, int radius, int roundType);

    void renderBitmapRemote(ImageView holder, Bitmap pic, int renderType, int radius, int roundType);

    void renderDrawable(ImageView holder, Drawable pic);

    void downloadImage(String key, int bitmapType);

    void preDownloadImage(String key, int bitmapType);

    void displayImage(ImageConfig config);

    File getPicFileFromDisk();

    void deleteFile();

    Drawable decodeFile(File file, int bitmapType);
}
