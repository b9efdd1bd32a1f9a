package com.velrono.android.basicarc.util.loader.implement;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.velrono.android.basicarc.model.bean.EasyImageParam;
import com.velrono.android.basicarc.util.loader.IEasyImageHandler;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.loader.Loader;
import com.velrono.android.basicarc.util.loader.Property;

/**
 * The row image handler: shows and downloads through VelronoImageHandler, from the caches only
 * while its data-source rule says so.
 */
public class MyEasyImageHandler implements IEasyImageHandler {

    private final Context mContext;
    private com.velrono.android.basicarc.util.imageloader.implement.IDataSourceInterceptor mInterceptor;

    public MyEasyImageHandler(Context context) {
        mContext = context;
    }

    @Override
    public void setDataSourceInterceptor(
            com.velrono.android.basicarc.util.imageloader.implement.IDataSourceInterceptor interceptor) {
        mInterceptor = interceptor;
    }

    @Override
    public int getDataSourceStrategy() {
        return mInterceptor == null ? STRATEGY_ALL : mInterceptor.getDataSourceStrategy();
    }

    @Override
    public void displayImage(EasyImageParam param) {
        ImageView view = param == null ? null : param.getImageView();
        if (view == null) {
            return;
        }
        VelronoImageHandler handler = new VelronoImageHandler(param.getContext() != null ? param.getContext() : mContext);
        ImageConfig config = new ImageConfig();
        config.setView(view);
        config.setUrl(param.getUrl());
        config.setDefaultId(Math.max(0, param.getPlaceHolderId()));
        config.setBitmapType(param.getBitmapType());
        config.setRenderType(0);
        config.setDataSourceStrategy(true, true, getDataSourceStrategy() != STRATEGY_CACHE_ONLY);
        handler.displayImage(config);
    }

    @Override
    public void downloadImage(String url, int bitmapType, int priority, Loader.ILoaderEvent<Bitmap, Bitmap, Bitmap> listener) {
        Property property = new Property();
        property.dir = VelronoConfig.VELRONO_CACHE_NAME;
        property.setThreadPriority(priority);
        property.iLoaderEventOuter = listener;
        VelronoImageHandler handler = new VelronoImageHandler(mContext, property);
        handler.setShowDefaultOnStart(false);
        handler.downloadImage(url, bitmapType);
    }
}
