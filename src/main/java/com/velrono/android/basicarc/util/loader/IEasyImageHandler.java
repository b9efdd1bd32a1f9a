package com.velrono.android.basicarc.util.loader;

import android.graphics.Bitmap;

import com.velrono.android.basicarc.model.bean.EasyImageParam;

/**
 * A handler that loads one row's images; it follows a data-source rule (as a list flung fast
 * loads from caches only), which it also gives to the image loader.
 */
public interface IEasyImageHandler extends com.velrono.android.basicarc.util.imageloader.implement.IDataSourceInterceptor {

    /** The data-source rule of the view the handler loads for. */
    interface IDataSourceInterceptor extends com.velrono.android.basicarc.util.imageloader.implement.IDataSourceInterceptor {
    }

    void setDataSourceInterceptor(com.velrono.android.basicarc.util.imageloader.implement.IDataSourceInterceptor interceptor);

    void displayImage(EasyImageParam param);

    void downloadImage(String url, int bitmapType, int priority, Loader.ILoaderEvent<Bitmap, Bitmap, Bitmap> listener);
}
