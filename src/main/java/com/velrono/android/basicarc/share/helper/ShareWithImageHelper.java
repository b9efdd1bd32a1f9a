package com.velrono.android.basicarc.share.helper;

import android.app.Activity;
import android.graphics.Bitmap;

import com.velrono.android.basicarc.share.ShareController;
import com.velrono.android.basicarc.share.bean.ShareBean;

/**
 * Shares a page or a picture with its picture loaded first, so the share carries the bitmap
 * (and its thumbnail) rather than a url the share platform must fetch.
 */
public class ShareWithImageHelper {

    public static void share(final Activity context, final ShareBean shareBean, final ShareController.ShareCallback callback) {
        if (shareBean.getShareBitmap() != null) {
            ShareController.processShareScheme(context, shareBean, callback);
            return;
        }
        ShareImageLoader.load(context, shareBean.getImgurl(), shareBean.getLocalImg(), new ShareImageLoader.Callback() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                if (bitmap != null) {
                    shareBean.setShareBitmap(bitmap);
                }
                if (!context.isFinishing()) {
                    ShareController.processShareScheme(context, shareBean, callback);
                }
            }
        });
    }
}
