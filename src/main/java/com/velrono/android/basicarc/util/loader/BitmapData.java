package com.velrono.android.basicarc.util.loader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.util.loader.implement.ImageConfig;
import com.velrono.android.basicarc.util.loader.implement.VelronoImageHandler;

/** A bitmap of the loader (null stands for no image: the handler shows its blank). */
public class BitmapData extends ImageData {

    private final Bitmap mBitmap;

    public BitmapData(Bitmap bitmap) {
        super(LoaderUtil.Type.BITMAP);
        mBitmap = bitmap;
    }

    @Override
    public Object getData() {
        return mBitmap;
    }

    @Override
    public Drawable getDrawable() {
        return isValidObj() ? new BitmapDrawable(VelronoApplication.instance.getResources(), mBitmap) : null;
    }

    @Override
    public boolean isValidObj() {
        return mBitmap != null && !mBitmap.isRecycled();
    }

    @Override
    public void displayContent(VelronoImageHandler handler, boolean remote) {
        ImageConfig config = handler.getBitmapConfig();
        if (config == null) {
            return;
        }
        Bitmap bitmap = isValidObj() ? mBitmap : null;
        if (remote) {
            handler.renderBitmapRemote(config.getView(), bitmap, config.getRenderType(), config.getRadius(), config.getRoundType());
        } else {
            handler.renderBitmap(config.getView(), bitmap, config.getRenderType(), config.getRadius(), config.getRoundType());
        }
    }
}
